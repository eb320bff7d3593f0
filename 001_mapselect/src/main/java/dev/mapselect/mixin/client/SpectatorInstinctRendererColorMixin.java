/*
 * Inside method_22710, each value returned by an entity's method_22861 call is replaced with the
 * delayed-reveal glow colour. This happens only when the entity is a class_742 player who is
 * neither spectating nor in creative, and the reveal delay says to use instinct reveal.
 */
package dev.mapselect.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.doctor4t.wathe.game.GameFunctions;
import dev.mapselect.client.game.ClientSpectatorRoleRevealDelay;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = class_761.class, priority = 100)
public abstract class SpectatorInstinctRendererColorMixin {
	@ModifyExpressionValue(
			method = "method_22710",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_22861()I")
	)
	private int gexpress$maskFinalSpectatorInstinctColor(int original, @Local class_1297 entity) {
		class_310 client = class_310.method_1551();
		// If any of the three checks fails, the value is returned unchanged.
		if (!(entity instanceof class_742 player)
				|| GameFunctions.isPlayerSpectatingOrCreative(player)
				|| !ClientSpectatorRoleRevealDelay.shouldUseInstinctReveal(client)) {
			return original;
		}

		return ClientSpectatorRoleRevealDelay.glowColor();
	}
}
