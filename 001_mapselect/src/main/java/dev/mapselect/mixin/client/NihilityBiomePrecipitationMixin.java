/*
 * Forces precipitation on the client while the Sovereign of Adumbration darkness strength is above
 * 0.01. Above that threshold method_48163 returns true and method_48162 returns field_9382 for
 * every position, and neither original body runs. At or below 0.01 both methods run unchanged.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.sovereign.ClientSovereignOfAdumbrationState;

import net.minecraft.class_1959;
import net.minecraft.class_2338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1959.class)
public abstract class NihilityBiomePrecipitationMixin {
    @Inject(method = "method_48163", at = @At("HEAD"), cancellable = true)
    private void gexpress$forceNihilityPrecipitation(CallbackInfoReturnable<Boolean> cir) {
        if (ClientSovereignOfAdumbrationState.darknessStrength() > 0.01F) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_48162", at = @At("HEAD"), cancellable = true)
    private void gexpress$forceNihilityRain(class_2338 pos, CallbackInfoReturnable<class_1959.class_1963> cir) {
        if (ClientSovereignOfAdumbrationState.darknessStrength() > 0.01F) {
            cir.setReturnValue(class_1959.class_1963.field_9382);
        }
    }
}
