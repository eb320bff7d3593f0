/*
 * Stops a shadowed player from using the derringer. The item's use call is answered at its start
 * with the stack already in that hand, so the derringer's own use code never runs for them.
 */
package dev.mapselect.mixin.client;

import dev.doctor4t.wathe.item.DerringerItem;
import dev.mapselect.role.silent.SilentShadowComponent;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DerringerItem.class, remap = false)
public abstract class SilentShadowDerringerUseMixin {
	/**
	 * Remapping is off on both the mixin and the injector, so method_7836 is matched by the exact
	 * intermediary name found in the target jar.
	 */
	@Inject(
			method = "method_7836",
			at = @At("HEAD"),
			cancellable = true,
			remap = false
	)
	@Dynamic("DerringerItem is compiled against intermediary Item#use in the Wathe jar.")
	private void gexpress$blockShadowMarchDerringer(@NotNull class_1937 world, @NotNull class_1657 user, class_1268 hand,
			CallbackInfoReturnable<class_1271<class_1799>> cir) {
		if (SilentShadowComponent.isShadowed(user)) {
			// The result wraps method_5998(hand), the stack in the hand that was used. The item is
			// handed back as it was.
			cir.setReturnValue(class_1271.method_22431(user.method_5998(hand)));
		}
	}
}
