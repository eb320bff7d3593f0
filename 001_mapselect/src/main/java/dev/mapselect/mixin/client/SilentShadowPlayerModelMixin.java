/*
 * Hides six outer model parts of a shadowed player each time the target method runs for that
 * player. For everyone else, the part visibility the target method left is untouched.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.silent.ClientSilentShadowState;

import net.minecraft.class_1007;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1007.class)
public abstract class SilentShadowPlayerModelMixin {
	/**
	 * Injected at RETURN so that it runs after the target method's own work for this player, and
	 * its changes are the last applied in that call.
	 */
	@Inject(method = "method_4218", at = @At("RETURN"))
	private void gexpress$hideOuterLayerDuringShadow(class_742 player, CallbackInfo ci) {
		if (!ClientSilentShadowState.isShadowed(player)) {
			return;
		}

		class_591<class_742> model =
				((class_1007) (Object) this).method_4038();
		hide(model.field_3394);
		hide(model.field_3483);
		hide(model.field_3484);
		hide(model.field_3486);
		hide(model.field_3482);
		hide(model.field_3479);
	}

	private static void hide(class_630 part) {
		// Clears field_3665 on the given part. Nothing in this mixin sets it back.
		part.field_3665 = false;
	}
}
