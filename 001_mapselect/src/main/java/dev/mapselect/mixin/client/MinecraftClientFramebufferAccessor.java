/*
 * Accessor that replaces the field_1689 framebuffer on class_310; @Mutable lets the setter assign
 * it even if the field is final.
 */
package dev.mapselect.mixin.client;

import net.minecraft.class_276;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_310.class)
public interface MinecraftClientFramebufferAccessor {
    @Mutable
    @Accessor("field_1689")
    void gexpress$setFramebuffer(class_276 framebuffer);
}
