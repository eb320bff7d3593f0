/*
 * Takes over the angle setup of the small door renderer for blasted doors that the juggernaut door
 * animation supports. The parts are reset, the broken-door animation is applied to this renderer,
 * and the original setAngles body is skipped. For any other door,
 * ClientJuggernautDoorAnimation.clear is called for that entity on every call, and the original
 * angles run.
 */
package dev.mapselect.mixin.client;

import dev.doctor4t.wathe.block_entity.SmallDoorBlockEntity;
import dev.doctor4t.wathe.client.render.block_entity.SmallDoorBlockEntityRenderer;
import dev.mapselect.client.render.ClientJuggernautDoorAnimation;

import net.minecraft.class_5597;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SmallDoorBlockEntityRenderer.class)
public abstract class SmallDoorJuggernautAnimationMixin {
	@Shadow
	@Final
	private class_630 part;

	@Inject(method = "setAngles(Ldev/doctor4t/wathe/block_entity/SmallDoorBlockEntity;F)V", at = @At("HEAD"), cancellable = true)
	private void gexpress$playBrokenDoorAnimation(SmallDoorBlockEntity entity, float animationProgress, CallbackInfo ci) {
		// A null entity lets the original method run, and neither apply nor clear is called.
		if (entity == null) {
			return;
		}

		// Both conditions are needed. A blasted door without animation support goes to the else
		// branch and keeps its normal angles.
		if (entity.isBlasted() && ClientJuggernautDoorAnimation.supports(entity)) {
			// Reset every part before applying the broken-door animation.
			this.part.method_32088().forEach(class_630::method_41923);
			// Applied after the reset, so the animation starts from reset parts rather than from
			// the previous frame's pose.
			ClientJuggernautDoorAnimation.applySmallDoor((class_5597) (Object) this, entity, animationProgress);
			// Cancelling skips the original angle code, which would otherwise overwrite the
			// broken-door pose.
			ci.cancel();
		} else {
			ClientJuggernautDoorAnimation.clear(entity);
		}
	}
}
