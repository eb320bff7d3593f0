/*
 * Mutes movement effects at the player-class level for shadowed players. It forces the move-effect
 * query to return field_28632 and cancels the player's own step-sound method. This complements the
 * entity-level footstep mixin, which hooks the entity class's methods under the same shadow check.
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
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class SilentShadowPlayerMoveEffectMixin {
	@Inject(method = "method_33570", at = @At("HEAD"), cancellable = true)
	private void gexpress$muteShadowMoveSounds(CallbackInfoReturnable<class_1297.class_5799> cir) {
		// The shadow state is read on every call, so normal effects resume as soon as it ends.
		if (SilentShadowComponent.isShadowed((class_1657) (Object) this)) {
			cir.setReturnValue(class_1297.class_5799.field_28632);
		}
	}

	@Inject(method = "method_5712", at = @At("HEAD"), cancellable = true)
	private void gexpress$muteShadowPlayerSteps(class_2338 pos, class_2680 state, CallbackInfo ci) {
		if (SilentShadowComponent.isShadowed((class_1657) (Object) this)) {
			ci.cancel();
		}
	}
}
