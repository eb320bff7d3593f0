/*
 * Lets a shadowed player's move through blocks stand by making the handler's block check return
 * false. This applies only when the move keeps the same height.
 */
package dev.mapselect.mixin;

import dev.mapselect.role.silent.SilentShadowComponent;

import net.minecraft.class_238;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_4538;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3244.class)
public abstract class SilentShadowNetworkHandlerMixin {
	@Shadow
	public class_3222 field_14140;

	@Inject(method = "method_20630", at = @At("HEAD"), cancellable = true)
	private void gexpress$allowShadowInsideBlocks(class_4538 world, class_238 oldBox, double x, double y, double z, CallbackInfoReturnable<Boolean> cir) {
		// y is the target height, and a value within 1e-5 of the current Y counts as a level move,
		// for example 64.0 to 64.000004. Moves up or down still get the vanilla result.
		if (SilentShadowComponent.isShadowed(this.field_14140) && Math.abs(y - this.field_14140.method_23318()) <= 1.0E-5) {
			cir.setReturnValue(false);
		}
	}
}
