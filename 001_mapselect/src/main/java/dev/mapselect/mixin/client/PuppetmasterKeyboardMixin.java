/*
 * After every key event the keyboard handler processes, ClientPuppetmasterState.sendImmediateInput
 * is called with the client. Input can then go out as soon as a key changes. The call is
 * unconditional here, so any role check must happen inside that method.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.puppetmaster.ClientPuppetmasterState;

import net.minecraft.class_309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public abstract class PuppetmasterKeyboardMixin {

    @Inject(method = "method_1466", at = @At("TAIL"))
    private void gexpress$sendPuppetInputImmediately(long window, int key, int scanCode, int action,
                                                     int modifiers, CallbackInfo ci) {
        ClientPuppetmasterState.sendImmediateInput(class_310.method_1551());
    }
}
