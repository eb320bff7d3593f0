/*
 * Hides the player list overlay while ClientVultureState reports the local player as stashed. The
 * check runs at the start of the list render, and cancelling there skips the whole list for that
 * frame. Otherwise the list renders as usual.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.pelican.ClientVultureState;

import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class PelicanPlayerListHudMixin {

    @Inject(method = "method_55804", at = @At("HEAD"), cancellable = true)
    private void gexpress$hidePlayerListInPelicanBody(class_332 context,
                                                      class_9779 tickCounter,
                                                      CallbackInfo ci) {
        if (ClientVultureState.isLocalStashed(class_310.method_1551())) {
            ci.cancel();
        }
    }
}
