/*
 * When ClientCovenantState.isBatForm holds for a class_742, the head of method_4215 draws one
 * shared class_1420 in its place and cancels the player render. The bat is made lazily for each
 * client world, placed at the player's position with a smoothed yaw kept per player UUID, and
 * given the player's field_6012 for its animation. If the client world or the bat is missing,
 * normal rendering goes on.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.covenant.ClientCovenantState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1007;
import net.minecraft.class_1299;
import net.minecraft.class_1420;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Renders transformed Covenanters with vanilla bat geometry, not a player skin. */
@Mixin(class_1007.class)
public abstract class CovenantBatFormRendererMixin {
    /**
     * One bat instance serves every transformed player; gexpress$batFormWorld records the world it
     * was made for.
     */
    @Unique private class_1420 gexpress$batFormEntity;
    @Unique private Object gexpress$batFormWorld;
    /**
     * Smoothed yaw per player UUID, cleared whenever the bat is rebuilt for a new world.
     */
    @Unique private final Map<UUID, Float> gexpress$batYawByPlayer = new HashMap<>();

    @Inject(method = "method_4215", at = @At("HEAD"), cancellable = true)
    private void gexpress$renderBatForm(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        if (!ClientCovenantState.isBatForm(player)) return;
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) return;
        class_1420 bat = gexpress$batFormEntity(client);
        if (bat == null) return;

        float renderYaw = gexpress$stableBatYaw(player);
        // Because the bat is shared, each frame overwrites its position, yaw fields, pitch and
        // velocity so no values from the last player carry over.
        bat.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), renderYaw, 0.0F);
        bat.field_5982 = renderYaw;
        bat.field_6004 = 0.0F;
        bat.method_5847(renderYaw);
        bat.field_6259 = renderYaw;
        bat.method_5636(renderYaw);
        bat.field_6220 = renderYaw;
        bat.method_6449(false);
        bat.method_18799(player.method_18798());
        // The player's field_6012 drives the bat's animation state, so each transformed player
        // animates by their own value.
        bat.field_6012 = player.field_6012;
        bat.field_46969.method_41325();
        bat.field_46968.method_41324(bat.field_6012);

        // Drawn 0.35 above the player's origin.
        client.method_1561().method_3954(bat, 0.0D, 0.35D, 0.0D, renderYaw, tickDelta, matrices, vertexConsumers, light);
        ci.cancel();
    }

    @Unique
    private float gexpress$stableBatYaw(class_742 player) {
        class_243 velocity = player.method_18798();
        double horizontalSpeedSq = velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350;
        // Above 0.0004 squared horizontal speed, about 0.02 per tick, yaw follows movement as the
        // degrees of atan2(-x, z), so moving along +x gives -90; slower players keep field_6283.
        float desired = horizontalSpeedSq > 0.0004D
                ? (float)Math.toDegrees(Math.atan2(-velocity.field_1352, velocity.field_1350))
                : player.field_6283;
        // On a player's first frame previous equals desired, so there is no sweep; after that,
        // each frame blends toward desired with factor 0.22 and stores the result.
        float previous = gexpress$batYawByPlayer.getOrDefault(player.method_5667(), desired);
        float next = class_3532.method_17821(0.22F, previous, desired);
        gexpress$batYawByPlayer.put(player.method_5667(), next);
        return next;
    }

    @Unique
    private class_1420 gexpress$batFormEntity(class_310 client) {
        // The bat is reused only while the client world is the same object; a new world clears the
        // yaw history and makes a fresh bat. If method_5883 gives null, the render falls back to
        // normal.
        if (gexpress$batFormEntity != null && gexpress$batFormWorld == client.field_1687) return gexpress$batFormEntity;
        gexpress$batFormWorld = client.field_1687;
        gexpress$batYawByPlayer.clear();
        gexpress$batFormEntity = class_1299.field_6108.method_5883(client.field_1687);
        if (gexpress$batFormEntity != null) {
            gexpress$batFormEntity.method_6449(false);
            gexpress$batFormEntity.method_5875(true);
            gexpress$batFormEntity.field_46968.method_41324(gexpress$batFormEntity.field_6012);
        }
        return gexpress$batFormEntity;
    }
}
