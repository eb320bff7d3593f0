/*
 * Declares five invokers on class_8113.class_8123, named for its text, line width, text opacity,
 * background and display flags, so callers can reach those mapped methods directly.
 */
package dev.mapselect.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_8113.class_8123.class)
public interface TextDisplayEntityAccessor {
    @Invoker("method_48911")
    void gexpress$setText(class_2561 text);

    @Invoker("method_48908")
    void gexpress$setLineWidth(int lineWidth);

    @Invoker("method_48909")
    void gexpress$setTextOpacity(byte opacity);

    @Invoker("method_48910")
    void gexpress$setBackground(int background);

    @Invoker("method_48912")
    void gexpress$setDisplayFlags(byte flags);
}
