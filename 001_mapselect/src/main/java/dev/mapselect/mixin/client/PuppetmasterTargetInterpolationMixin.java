/*
 * When this entity is the client's current puppet target, the interpolation step count passed to
 * this method is forced to 1. Updates for the controlled target then land in a single step instead
 * of being spread over several. Every other entity keeps the count it was given.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.puppetmaster.ClientPuppetmasterState;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1297.class)
public abstract class PuppetmasterTargetInterpolationMixin {

    @ModifyVariable(
            method = "method_5759",
            at = @At("HEAD"),
            argsOnly = true
    )
    private int gexpress$reduceControlledTargetInterpolation(int interpolationSteps) {
        class_1297 self = (class_1297) (Object) this;
        return ClientPuppetmasterState.getTargetPlayer(class_310.method_1551()) == self ? 1 : interpolationSteps;
    }
}
