/*
 * Stops the revolver's use action at its start when the user is shadowed, or, only where
 * world.field_9236 holds, when ClientMafiaState says the local godfather shot must be blocked. In
 * either case the original method never runs, and the returned result is built by method_22431
 * around the stack in the used hand, unchanged.
 */
package dev.mapselect.mixin.client;

import dev.doctor4t.wathe.item.RevolverItem;
import dev.mapselect.client.role.mafia.ClientMafiaState;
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

@Mixin(value = RevolverItem.class, remap = false)
public abstract class GodfatherRevolverUseMixin {
    @Inject(
            method = "method_7836",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    @Dynamic("RevolverItem is compiled against intermediary Item#use in the Wathe jar.")
    private void gexpress$blockEmptyGodfatherRevolver(@NotNull class_1937 world,
                                                      @NotNull class_1657 user,
                                                      class_1268 hand,
                                                      CallbackInfoReturnable<class_1271<class_1799>> cir) {
        // && binds tighter than ||, so the shadow check applies on either side while the mafia
        // check is limited to worlds with field_9236 set.
        if (SilentShadowComponent.isShadowed(user) || world.field_9236 && ClientMafiaState.shouldBlockLocalGodfatherShot()) {
            cir.setReturnValue(class_1271.method_22431(user.method_5998(hand)));
        }
    }
}
