/*
 * Replaces rendering of class_1542 entities whose stack is MapSelectItems.C4. The pose is rotated
 * either to the entity's interpolated angles or to its flight direction, a placement preset from
 * GexpressConfig is applied, and the stack is drawn through field_4726 before the original render
 * is cancelled. Other stacks fall through untouched.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.render.C4ModelTransforms;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.registry.MapSelectItems;
import dev.mapselect.role.bombspecialist.C4PlacementPreset;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_811;
import net.minecraft.class_916;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_916.class)
public abstract class C4ItemEntityRendererMixin {
    @Shadow @Final private class_918 field_4726;

    @Inject(method = "method_3996", at = @At("HEAD"), cancellable = true)
    private void gexpress$renderC4AsPlantedCharge(class_1542 entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        class_1799 stack = entity.method_6983();
        if (!stack.method_31574(MapSelectItems.C4)) return;

        // This push and the pop before cancel must stay paired so the transforms do not leak into
        // later rendering.
        matrices.method_22903();
        // method_5740 picks interpolated-angle rotation over velocity rotation, and the same flag
        // later picks the surface variant of the placement.
        if (entity.method_5740()) {
            C4ModelTransforms.rotateToSurface(matrices, entity.method_5705(tickDelta), entity.method_5695(tickDelta));
        } else {
            rotateToVelocity(matrices, entity, tickDelta);
        }

        int presetCount = GexpressConfig.getC4PlacementPresetCount();
        // The preset index depends only on the entity's method_5667 value and the configured
        // count.
        int presetIndex = C4PlacementPreset.indexFor(entity.method_5667(), presetCount);
        if (entity.method_5740()) {
            C4ModelTransforms.applySurfacePlacement(matrices, GexpressConfig.getC4PlacementPreset(presetIndex));
        } else {
            C4ModelTransforms.applyPlacement(matrices, GexpressConfig.getC4PlacementPreset(presetIndex));
        }
        this.field_4726.method_23178(stack, class_811.field_4319, light, class_4608.field_21444, matrices, vertexConsumers, entity.method_37908(), entity.method_5628());
        matrices.method_22909();
        // Cancelling skips the original item render, so the charge is drawn once.
        ci.cancel();
    }

    @Unique
    private static void rotateToVelocity(class_4587 matrices, class_1542 entity, float tickDelta) {
        class_243 velocity = entity.method_18798();
        // Squared speeds at or below 1e-6 fall back to the interpolated angles, since a near-zero
        // vector gives no usable direction.
        if (velocity.method_1027() <= 1.0E-6D) {
            C4ModelTransforms.rotateToSurface(matrices, entity.method_5705(tickDelta), entity.method_5695(tickDelta));
            return;
        }

        // Yaw comes from the x and z components and pitch from y against the horizontal speed;
        // both are turned from radians to degrees by 180/π, and pitch is negated.
        double horizontal = Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350);
        float flightYaw = (float)(class_3532.method_15349(velocity.field_1352, velocity.field_1350) * (180.0F / (float) Math.PI));
        float flightPitch = (float)(-(class_3532.method_15349(velocity.field_1351, horizontal) * (180.0F / (float) Math.PI)));
        C4ModelTransforms.rotateToSurface(matrices, flightYaw, flightPitch);
    }
}
