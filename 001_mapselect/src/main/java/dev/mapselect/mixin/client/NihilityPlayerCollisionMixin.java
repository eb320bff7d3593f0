/*
 * Makes entities skip collision checks and pushing for the pairs that
 * ClientSovereignOfAdumbrationState.shouldIgnorePlayerCollision selects, asking it with this
 * entity first and the other entity second. For those pairs method_30949 is forced to return false
 * and method_5697 is cancelled before its body runs.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.sovereign.ClientSovereignOfAdumbrationState;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_1297.class, priority = 2000)
public abstract class NihilityPlayerCollisionMixin {
    @Inject(method = "method_30949", at = @At("HEAD"), cancellable = true)
    private void gexpress$ignoreNihilityPlayerCollision(class_1297 other, CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;
        if (ClientSovereignOfAdumbrationState.shouldIgnorePlayerCollision(self, other)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_5697", at = @At("HEAD"), cancellable = true)
    private void gexpress$ignoreNihilityPlayerPush(class_1297 other, CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;
        if (ClientSovereignOfAdumbrationState.shouldIgnorePlayerCollision(self, other)) {
            ci.cancel();
        }
    }
}
