package dev.mapselect.mixin;

import dev.mapselect.game.AutoclickerGuard;

import net.minecraft.class_2879;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Every click a client sends swings its hand, so each swing is counted as a click; the swing that
 * gets the player kicked is dropped.
 */
@Mixin(class_3244.class)
public abstract class AutoclickerHandSwingMixin {
    @Shadow
    public class_3222 field_14140;

    @Inject(method = "method_12052", at = @At("HEAD"), cancellable = true)
    private void gexpress$recordClick(class_2879 packet, CallbackInfo ci) {
        if (AutoclickerGuard.recordClick(this.field_14140)) ci.cancel();
    }
}
