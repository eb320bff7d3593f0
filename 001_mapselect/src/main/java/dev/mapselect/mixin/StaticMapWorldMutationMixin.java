/*
 * Hooks the start of method_30092 on every class_1937, and only when the instance is a class_3218
 * passes the call's position and incoming state to StaticMapResetManager.captureOriginal before
 * the original method runs.
 */
package dev.mapselect.mixin;

import dev.mapselect.game.StaticMapResetManager;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1937.class)
public abstract class StaticMapWorldMutationMixin {
    @Inject(method = "method_30092", at = @At("HEAD"))
    private void gexpress$captureStaticMapOriginal(class_2338 pos, class_2680 state, int flags, int maxUpdateDepth, CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object is needed because the mixin class is not a class_1937 subtype at
        // compile time.
        if ((Object) this instanceof class_3218 world) StaticMapResetManager.captureOriginal(world, pos, state);
    }
}
