package dev.mapselect.mixin;

import dev.mapselect.game.ItemPickupPolicyManager;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A dropped item that touches a player is picked up only when the round's pickup policy lets
 * that player's side take it.
 */
@Mixin(class_1542.class)
public abstract class ItemPickupPolicyMixin {
    @Shadow
    public abstract class_1799 method_6983();

    @Inject(method = "method_5694", at = @At("HEAD"), cancellable = true)
    private void gexpress$applyPickupPolicy(class_1657 player, CallbackInfo ci) {
        if (!ItemPickupPolicyManager.canPickup(player, method_6983())) ci.cancel();
    }
}
