/*
 * Recolors and brightens lightning rendering while nihility is active. In each method_23183 call
 * made from method_4034, the arguments at indexes 7, 8 and 9 are replaced with 0.64, 0.16 and
 * 0.96, and every 0.3 float constant inside method_23183 becomes 0.52. When nihility is inactive
 * both hooks leave the values as they were.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.sovereign.ClientSovereignOfAdumbrationState;

import net.minecraft.class_919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_919.class)
public abstract class NihilityLightningRendererMixin {
    @ModifyArgs(
            method = "method_4034",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_919;method_23183(Lorg/joml/Matrix4f;Lnet/minecraft/class_4588;FFIFFFFFFFZZZZ)V"
            )
    )
    private void gexpress$colorNihilityLightning(Args args) {
        if (!ClientSovereignOfAdumbrationState.isNihilityActive()) {
            return;
        }

        args.set(7, 0.64F);
        args.set(8, 0.16F);
        args.set(9, 0.96F);
    }

    @ModifyConstant(
            method = "method_23183",
            constant = @Constant(floatValue = 0.3F)
    )
    private static float gexpress$brightenNihilityLightning(float original) {
        return ClientSovereignOfAdumbrationState.isNihilityActive() ? 0.52F : original;
    }
}
