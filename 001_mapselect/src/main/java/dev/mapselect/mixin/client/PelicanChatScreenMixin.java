/*
 * Draws pelican chat popups over the chat screen and gives them first claim on its mouse clicks.
 * Popups are drawn after the screen's own render, so they sit on top. Before the screen handles a
 * click, ClientPelicanChatPopups.handleChatClick is asked first.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.pelican.ClientPelicanChatPopups;

import net.minecraft.class_332;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_408.class)
public abstract class PelicanChatScreenMixin {

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void gexpress$renderPelicanChatPopups(class_332 context, int mouseX, int mouseY, float delta,
                                                  CallbackInfo ci) {
        ClientPelicanChatPopups.renderOverChat(context, mouseX, mouseY);
    }

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void gexpress$closePelicanChatPopup(double mouseX, double mouseY, int button,
                                                CallbackInfoReturnable<Boolean> cir) {
        if (ClientPelicanChatPopups.handleChatClick(mouseX, mouseY, button)) {
            // A consumed click returns true at once and skips the screen's own click handling.
            cir.setReturnValue(true);
        }
    }
}
