/*
 * While the local client is the puppet controller and has a local player, the HUD's player lookup
 * returns that local player at once. HUD parts built from it then show the controller's own data.
 * Otherwise the original lookup runs.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.puppetmaster.ClientPuppetmasterState;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_329.class)
public abstract class PuppetmasterHudCameraPlayerMixin {

    @Inject(method = "method_1737", at = @At("HEAD"), cancellable = true)
    private void gexpress$useControllerHudInventory(CallbackInfoReturnable<class_1657> cir) {
        class_310 client = class_310.method_1551();
        if (ClientPuppetmasterState.isLocalController(client) && client.field_1724 != null) {
            cir.setReturnValue(client.field_1724);
        }
    }
}
