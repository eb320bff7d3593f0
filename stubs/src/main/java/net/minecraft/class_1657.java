// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): a profile, an inventory that holds the items in
// its hands, and abilities.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import org.jetbrains.annotations.Nullable;

public abstract class class_1657 extends class_1309 {
    /** playerScreenHandler */
    public final class_1723 field_7498 = new class_1723();
    /** currentScreenHandler */
    public class_1703 field_7512 = field_7498;
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        method_5826(profile.getId());
    }

    /** getGameProfile */
    public GameProfile method_7334() {
        return profile;
    }

    /** getName: the profile's name */
    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    /** getDisplayName: the name; the stand-in has no teams to decorate it. */
    public class_2561 method_5476() {
        return method_5477();
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** getAbilities */
    public class_1656 method_31549() {
        return abilities;
    }

    /** isCreative */
    public abstract boolean method_7337();

    /** isSpectator */
    public abstract boolean method_7325();

    /** sendMessage, to the action bar when overlay is true */
    public abstract void method_7353(class_2561 message, boolean overlay);

    /** playSoundToPlayer: only this player hears it. */
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /** sendAbilitiesUpdate */
    public void method_7355() {
    }

    @Override
    public Iterable<class_1799> method_5661() {
        return inventory.field_7548;
    }

    /** getEquippedStack: the selected hotbar slot, the off hand, or an armor slot (feet first). */
    @Override
    public class_1799 method_6118(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> inventory.method_7391();
            case field_6171 -> inventory.field_7544.getFirst();
            default -> inventory.field_7548.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        switch (slot) {
            case field_6173 -> inventory.field_7547.set(inventory.field_7545, stack);
            case field_6171 -> inventory.field_7544.set(0, stack);
            default -> inventory.field_7548.set(slot.ordinal() - 2, stack);
        }
    }

    @Override
    public class_1306 method_6068() {
        return class_1306.field_6183;
    }

    /** giveItemStack: into the inventory; whether all of it fit. */
    public boolean method_7270(class_1799 stack) {
        return inventory.method_7394(stack);
    }

    /** dropItem: thrown from the eyes; null for an empty stack. */
    @Nullable
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.method_18799(method_5828(1).method_1021(0.3));
        method_37908().method_8649(item);
        return item;
    }

    /** closeHandledScreen */
    public void method_7346() {
        field_7512 = field_7498;
    }

    @Override
    protected float method_18381(class_4050 pose) {
        return pose == class_4050.field_18081 ? 1.27F * method_55693() : 1.62F * method_55693();
    }
}
