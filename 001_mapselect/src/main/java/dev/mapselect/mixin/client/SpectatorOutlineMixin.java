/*
 * While spectator role colours are masked, players lose the outline that method_27022 would
 * otherwise give them. The exception is a player for whom method_5851 holds.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.game.ClientSpectatorRoleRevealDelay;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class SpectatorOutlineMixin {
	@Inject(method = "method_27022", at = @At("HEAD"), cancellable = true)
	private void gexpress$onlyUseInstinctForDelayedSpectatorOutlines(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
		class_310 client = (class_310) (Object) this;
		// Non-player entities, and any call made while masking is off, go through to the original
		// method.
		if (entity instanceof class_1657 && ClientSpectatorRoleRevealDelay.shouldMaskRoleColors(client)) {
			// Players that are actually glowing keep their outline.
			if (entity.method_5851()) {
				return;
			}
			// Answering false at HEAD skips the original outline decision for this player.
			cir.setReturnValue(false);
		}
	}
}
