package dev.mapselect.mixin.client;

import dev.mapselect.client.role.pelican.ClientVultureState;

import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Higher than the default priority of 1000, so this mixin is applied after default-priority
 * mixins on the same class and can target the methods they merge.
 */
@Mixin(value = class_310.class, priority = 1500)
public abstract class PelicanChatBypassMixin {

    /**
     * The target method is added by another mod, so it is not remapped, and require = 0 lets the
     * game load without it. The first two parameters mirror that method's own.
     */
    @Dynamic("Wathe Extended injects this chat-screen restriction into MinecraftClient.")
    @Inject(
            method = "watheextended$restrictChatScreen",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            remap = false
    )
    private void gexpress$allowPelicanChat(class_437 screen, CallbackInfo setScreenCallback, CallbackInfo ci) {
        class_310 client = (class_310) (Object) this;
        // Cancelling at HEAD skips the whole restriction, and only for the chat screen while
        // pelican chat is allowed.
        if (screen instanceof class_408 && ClientVultureState.canOpenPelicanChat(client)) {
            ci.cancel();
        }
    }
}
