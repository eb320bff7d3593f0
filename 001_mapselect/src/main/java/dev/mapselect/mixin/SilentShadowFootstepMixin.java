/*
 * Silences step sounds for players in the silent shadow state by cancelling three entity
 * step-sound methods at their head: the single-state step, the two-state combination step and the
 * secondary step. Each hook first requires the entity to be a player, so other entities keep their
 * sounds. The shadow state is read on every call, so sounds return as soon as it ends.
 */
package dev.mapselect.mixin;

import dev.mapselect.role.silent.SilentShadowComponent;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class SilentShadowFootstepMixin {
	@Inject(method = "method_5712", at = @At("HEAD"), cancellable = true)
	private void gexpress$muteShadowSteps(class_2338 pos, class_2680 state, CallbackInfo ci) {
		// The cast through Object is needed for the instanceof test to compile, because the mixin
		// class is not itself an entity type.
		if ((Object) this instanceof class_1657 player && SilentShadowComponent.isShadowed(player)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_49787", at = @At("HEAD"), cancellable = true)
	private void gexpress$muteShadowCombinationSteps(class_2680 primaryState, class_2680 secondaryState, CallbackInfo ci) {
		if ((Object) this instanceof class_1657 player && SilentShadowComponent.isShadowed(player)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_51296", at = @At("HEAD"), cancellable = true)
	private void gexpress$muteShadowSecondarySteps(class_2680 state, CallbackInfo ci) {
		if ((Object) this instanceof class_1657 player && SilentShadowComponent.isShadowed(player)) {
			ci.cancel();
		}
	}
}
