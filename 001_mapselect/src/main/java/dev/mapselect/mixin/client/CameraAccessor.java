/*
 * Declares invokers for class_4184's method_19322 and method_19325, named for setting its position
 * from a class_243 and its yaw and pitch.
 */
package dev.mapselect.mixin.client;

import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_4184.class)
public interface CameraAccessor {
    @Invoker("method_19322")
    void gexpress$setPos(class_243 pos);

    @Invoker("method_19325")
    void gexpress$setRotation(float yaw, float pitch);
}
