/*
 * Changes weather rendering while nihility darkness is present: method_22714 covers a wider area,
 * its vertex colors are pulled toward purple, and it is drawn again from offset camera positions
 * to layer heavier rain. Widening and tinting read darknessStrength, while the extra passes read
 * environmentStrength at the frame's tickDelta. The gexpress$renderingExtraNihilityRain flag is
 * shared between the TAIL hook and the nested calls it makes, so those calls add no passes of
 * their own.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.sovereign.ClientSovereignOfAdumbrationState;

import net.minecraft.class_3532;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_761.class)
public abstract class NihilityWeatherRendererMixin {
    /**
     * True only while the TAIL hook is calling method_22714 itself; those nested calls reach the
     * same TAIL hook and must return there at once.
     */
    @Unique
    private boolean gexpress$renderingExtraNihilityRain;

    /**
     * Shadow of the target method, called directly for the extra passes; the real method runs in
     * place of this empty body.
     */
    @Shadow
    private void method_22714(class_765 lightmapTextureManager, float tickDelta, double cameraX, double cameraY, double cameraZ) {
    }

    @ModifyConstant(
            method = "method_22714",
            constant = @Constant(intValue = 5)
    )
    private int gexpress$widenFastNihilityRain(int original) {
        // Above 0.01 darkness every int constant 5 in method_22714 becomes 9, and the next hook
        // turns every 10 into 14.
        return ClientSovereignOfAdumbrationState.darknessStrength() > 0.01F ? 9 : original;
    }

    @ModifyConstant(
            method = "method_22714",
            constant = @Constant(intValue = 10)
    )
    private int gexpress$widenFancyNihilityRain(int original) {
        return ClientSovereignOfAdumbrationState.darknessStrength() > 0.01F ? 14 : original;
    }

    @ModifyArgs(
            method = "method_22714",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_4588;method_22915(FFFF)Lnet/minecraft/class_4588;"
            )
    )
    private void gexpress$tintNihilityRain(Args args) {
        float strength = ClientSovereignOfAdumbrationState.darknessStrength();
        // The tint starts above 0.001, lower than the 0.01 used for widening, so faint darkness
        // tints the rain without widening it.
        if (strength <= 0.001F) {
            return;
        }

        float lightning = ClientSovereignOfAdumbrationState.lightningRayStrength(0.0F);
        // Each purple target moves between its two constants by lightning strength; with no
        // lightning red is 0.48, and at full strength it is 0.80.
        float purpleRed = class_3532.method_16439(lightning, 0.48F, 0.80F);
        float purpleGreen = class_3532.method_16439(lightning, 0.075F, 0.24F);
        float purpleBlue = class_3532.method_16439(lightning, 0.92F, 1.0F);
        // The original color is then moved toward the purple target by darkness strength, so
        // strength 0 keeps it and strength 1 replaces it.
        args.set(0, class_3532.method_16439(strength, (Float) args.get(0), purpleRed));
        args.set(1, class_3532.method_16439(strength, (Float) args.get(1), purpleGreen));
        args.set(2, class_3532.method_16439(strength, (Float) args.get(2), purpleBlue));
        // Alpha grows by up to 28% and is clamped to 0..1; alpha 0.9 at strength 1 becomes 1.152
        // and is clamped to 1.0.
        args.set(3, class_3532.method_15363((Float) args.get(3) * (1.0F + strength * 0.28F), 0.0F, 1.0F));
    }

    @Inject(
            method = "method_22714",
            at = @At("TAIL")
    )
    private void gexpress$layerHeavyNihilityRain(class_765 lightmapTextureManager,
                                                 float tickDelta,
                                                 double cameraX,
                                                 double cameraY,
                                                 double cameraZ,
                                                 CallbackInfo ci) {
        float strength = ClientSovereignOfAdumbrationState.environmentStrength(tickDelta);
        // At or below 0.08 environment strength no extra pass is drawn; the flag check also stops
        // the nested calls here.
        if (strength <= 0.08F || gexpress$renderingExtraNihilityRain) {
            return;
        }

        gexpress$renderingExtraNihilityRain = true;
        try {
            // One offset pass is drawn above 0.08 strength, and a second with a different offset
            // is added above 0.42.
            method_22714(lightmapTextureManager, tickDelta, cameraX + 0.37D, cameraY + 0.14D, cameraZ - 0.29D);
            if (strength > 0.42F) {
                method_22714(lightmapTextureManager, tickDelta, cameraX - 0.31D, cameraY - 0.09D, cameraZ + 0.41D);
            }
        } finally {
            // The finally block resets the flag even if a pass throws, otherwise later frames
            // would never draw the extra passes.
            gexpress$renderingExtraNihilityRain = false;
        }
    }
}
