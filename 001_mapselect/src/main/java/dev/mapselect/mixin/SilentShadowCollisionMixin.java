/*
 * Lets a player in the silent shadow state move horizontally through blocks while still colliding
 * vertically. It also forces the entity's inside-wall check to false for such a player.
 */
package dev.mapselect.mixin;

import dev.mapselect.role.silent.SilentShadowComponent;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class SilentShadowCollisionMixin {
	@Inject(method = "method_20736", at = @At("HEAD"), cancellable = true)
	private static void gexpress$phaseShadowMovement(class_1297 entity, class_243 movement, class_238 box, class_1937 world, List<class_265> collisions, CallbackInfoReturnable<class_243> cir) {
		if (!(entity instanceof class_1657 player) || !SilentShadowComponent.isShadowed(player)) {
			return;
		}
		// With no horizontal motion (both parts below 1e-9), the vanilla collision runs unchanged.
		if (Math.abs(movement.field_1352) < 1.0E-9 && Math.abs(movement.field_1350) < 1.0E-9) {
			return;
		}

		// The nested call passes zero X and Z, so the head check above returns early and vanilla
		// resolves only the vertical part. X and Z are then returned exactly as requested. For
		// example, movement (0.3, -0.08, 0) keeps 0.3 horizontally and takes whatever Y vanilla
		// allows.
		class_243 verticalAdjusted = class_1297.method_20736(entity, new class_243(0.0, movement.field_1351, 0.0), box, world, collisions);
		cir.setReturnValue(new class_243(movement.field_1352, verticalAdjusted.field_1351, movement.field_1350));
	}

	@Inject(method = "method_5757", at = @At("HEAD"), cancellable = true)
	private void gexpress$preventShadowSuffocation(CallbackInfoReturnable<Boolean> cir) {
		// The cast through Object is needed for the instanceof test to compile, because the mixin
		// class is not itself an entity type.
		if ((Object) this instanceof class_1657 player && SilentShadowComponent.isShadowed(player)) {
			cir.setReturnValue(false);
		}
	}
}
