/*
 * Accessor on class_304 that reads its field_1660 string and its field_1653 flag and writes
 * field_1661; @Mutable lets the setter assign that field even when it is final.
 */
package dev.mapselect.mixin.client;

import net.minecraft.class_304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_304.class)
public interface KeyBindingAccessor {
    @Accessor("field_1660")
    String gexpress$translationKey();

    @Accessor("field_1653")
    boolean gexpress$pressed();

    @Mutable
    @Accessor("field_1661")
    void gexpress$timesPressed(int timesPressed);
}
