// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, attributes (with the base values that
// Fabric's attribute registry holds for its type) and equipment. Damage fires Fabric's allow-damage event; a
// fatal blow fires allow-death, then after-death.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

import org.jetbrains.annotations.Nullable;

public abstract class class_1309 extends class_1297 {
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();
    private float health;
    /** bodyYaw, prevBodyYaw and prevHeadYaw */
    public float field_6283;
    public float field_6220;
    public float field_6259;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.health = method_6063();
    }

    /** createLivingAttributes */
    public static class_5132.class_5133 method_26827() {
        return new class_5132.class_5133().method_26867(class_5134.field_23716).method_26867(class_5134.field_47760);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    public void method_5749(class_2487 nbt) {
        if (nbt.method_10545("Health")) health = (float) nbt.method_10574("Health");
    }

    @Override
    public void method_5652(class_2487 nbt) {
        nbt.method_10549("Health", health);
    }

    /** getArmorItems */
    public abstract Iterable<class_1799> method_5661();

    /** getEquippedStack */
    public abstract class_1799 method_6118(class_1304 slot);

    /** equipStack */
    public abstract void method_5673(class_1304 slot, class_1799 stack);

    /** getMainArm */
    public abstract class_1306 method_6068();

    /** getAttributeInstance: with its type's base value, else the attribute's default. */
    @Nullable
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.computeIfAbsent(attribute, key -> {
            class_1324 instance = new class_1324(key);
            class_5132 defaults = FabricDefaultAttributeRegistry.get(method_5864());
            if (defaults != null && defaults.method_27310(key)) instance.method_6192(defaults.method_26864(key));
            return instance;
        });
    }

    /** getAttributeValue */
    public double method_45325(class_6880<class_1320> attribute) {
        return method_5996(attribute).method_6194();
    }

    @Override
    public float method_55693() {
        return (float) method_45325(class_5134.field_47760);
    }

    /** setBodyYaw */
    public void method_5636(float bodyYaw) {
        this.field_6283 = bodyYaw;
    }

    /** getHealth */
    public float method_6032() {
        return health;
    }

    /** setHealth, within 0 and the maximum */
    public void method_6033(float health) {
        this.health = Math.max(0, Math.min(health, method_6063()));
    }

    /** getMaxHealth */
    public float method_6063() {
        return (float) method_45325(class_5134.field_23716);
    }

    /** isDead */
    public boolean method_29504() {
        return health <= 0;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && !method_29504();
    }

    /** damage: whether it took the damage. */
    public boolean method_5643(class_1282 source, float amount) {
        if (method_37908().field_9236 || method_5655() || method_29504()) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        method_6033(health - amount);
        if (method_29504()) {
            if (ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
                method_6078(source);
            } else if (method_29504()) {
                method_6033(1);
            }
        }
        return true;
    }

    /** onDeath: after-death fires; other than players, the entity then goes. */
    public void method_6078(class_1282 source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        if (!(this instanceof class_1657)) method_5650(class_5529.field_26998);
    }

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    /** setStackInHand */
    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    /** getMainHandStack */
    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    /** getOffHandStack */
    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    /** stopUsingItem: nothing is in use in the stand-in. */
    public void method_6021() {
    }

    /** swingHand: an animation the stand-in does not show. */
    public void method_23667(class_1268 hand, boolean fromServerPlayer) {
    }

    /** isSleeping: the stand-in's worlds have no beds to sleep in. */
    public boolean method_6113() {
        return false;
    }

}
