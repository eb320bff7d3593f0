/*
 * Replaces this client method's entity argument at entry with the one
 * ClientPuppetmasterState.preferredCameraEntity returns for the client and the requested entity.
 * The rest of the method only ever sees that returned entity.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.puppetmaster.ClientPuppetmasterState;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_310.class)
public abstract class PuppetmasterCameraEntityMixin {

    @ModifyVariable(method = "method_1504", at = @At("HEAD"), argsOnly = true)
    private class_1297 gexpress$keepPuppetCameraOnTarget(class_1297 requested) {
        return ClientPuppetmasterState.preferredCameraEntity((class_310) (Object) this, requested);
    }
}
