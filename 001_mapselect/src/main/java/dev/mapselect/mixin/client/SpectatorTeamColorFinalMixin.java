/*
 * While spectator role colours are masked, the value method_22861 returns for a class_742 player
 * is overridden with the delayed-reveal glow colour. The override does not apply when that player
 * is spectating or in creative.
 */
package dev.mapselect.mixin.client;

import dev.doctor4t.wathe.game.GameFunctions;
import dev.mapselect.client.game.ClientSpectatorRoleRevealDelay;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_1297.class, priority = 100)
public abstract class SpectatorTeamColorFinalMixin {
	/**
	 * Applied at RETURN, so it replaces the value the method computed, including any earlier
	 * change to it.
	 */
	@Inject(method = "method_22861", at = @At("RETURN"), cancellable = true)
	private void gexpress$maskDelayedSpectatorTeamColor(CallbackInfoReturnable<Integer> cir) {
		class_310 client = class_310.method_1551();
		// Any non-class_742 entity, a spectating or creative player, or a call made while masking
		// is off keeps the computed value.
		if (!((Object) this instanceof class_742 player)
				|| GameFunctions.isPlayerSpectatingOrCreative(player)
				|| !ClientSpectatorRoleRevealDelay.shouldMaskRoleColors(client)) {
			return;
		}

		cir.setReturnValue(ClientSpectatorRoleRevealDelay.glowColor());
	}
}
