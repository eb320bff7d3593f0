/*
 * Intercepts the mouse's look update. A puppet target or a player frozen by the time master has
 * the accumulated cursor deltas discarded and normal turning skipped, so the view cannot move. A
 * controller has the deltas scaled like normal sensitivity and applied to the controlled player,
 * with input sent at once. Only an update that is not cancelled reaches the tail, where the local
 * look is synced into the puppet state.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.puppetmaster.ClientPuppetmasterState;
import dev.mapselect.client.role.timemaster.ClientTimeMasterFreezeState;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public abstract class PuppetmasterMouseMixin {

    @Shadow private double field_1789;
    @Shadow private double field_1787;

    @Inject(method = "method_1606", at = @At("HEAD"), cancellable = true)
    private void gexpress$lockControlledPlayerLook(double timeDelta, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (ClientPuppetmasterState.isLocalTarget(client)
                || ClientTimeMasterFreezeState.isLocalFrozen(client)) {
            field_1789 = 0.0;
            field_1787 = 0.0;
            ci.cancel();
            return;
        }
        if (!ClientPuppetmasterState.isLocalController(client)) return;

        // Mouse sensitivity scaling applied to the controlled player's look instead of the local camera.
        double sensitivity = client.field_1690.method_42495().method_41753() * 0.6000000238418579 + 0.20000000298023224;
        // Example: sensitivity 0.5 gives 0.5 * 0.6 + 0.2 = 0.5, then 0.5³ * 8 = 1.0, so a cursor
        // delta of 10 becomes 10.
        double multiplier = sensitivity * sensitivity * sensitivity * 8.0;
        double deltaX = field_1789 * multiplier;
        // Inverted mouse flips the vertical sign.
        double deltaY = field_1787 * multiplier * (client.field_1690.method_42438().method_41753() ? -1.0 : 1.0);
        ClientPuppetmasterState.applyMouseLook(client, deltaX, deltaY);
        ClientPuppetmasterState.sendImmediateInput(client);
        // Zeroing the deltas keeps this movement from being applied again on the next update.
        field_1789 = 0.0;
        field_1787 = 0.0;
        ci.cancel();
    }

    @Inject(method = "method_1606", at = @At("TAIL"))
    private void gexpress$syncPuppetLookImmediately(double timeDelta, CallbackInfo ci) {
        ClientPuppetmasterState.syncLookFromLocal(class_310.method_1551());
    }
}
