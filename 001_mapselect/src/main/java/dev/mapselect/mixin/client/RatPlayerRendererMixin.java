/*
 * Cancels the player render at its start, before anything is drawn, so a matching rat player gets
 * no model, layers or label from this renderer.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.rat.ClientRatState;

import net.minecraft.class_1007;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips rendering of invisible rats that are not being hunted, and of rats
 * in spectator mode.
 */
@Mixin(class_1007.class)
public abstract class RatPlayerRendererMixin {
	@Inject(method = "method_4215", at = @At("HEAD"), cancellable = true)
	private void gexpress$hideInvisibleRat(class_742 player, float yaw, float tickDelta,
			class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
		// There are two separate cases. An invisible rat is hidden only while not hunted, so a
		// hunted invisible rat still draws. A rat that is in spectator mode is hidden whatever its
		// hunt state.
		if ((ClientRatState.isInvisibleRat(player) && !ClientRatState.isHuntedRat(player))
				|| (player.method_7325() && ClientRatState.isRat(player))) {
			ci.cancel();
		}
	}
}
