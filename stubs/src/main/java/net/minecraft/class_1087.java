// Stand-in for Minecraft's BakedModel (intermediary class_1087): a model as quads ready to draw.
package net.minecraft;

import java.util.List;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface class_1087 {
    /** getQuads: those of a face, or the unculled ones for a null face */
    List<class_777> method_4707(@Nullable class_2680 state, @Nullable class_2350 face, @Nullable class_5819 random);
}
