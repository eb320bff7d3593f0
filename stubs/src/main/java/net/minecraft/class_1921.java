// Stand-in for Minecraft's RenderLayer (intermediary class_1921): how geometry is drawn, by name and texture.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public record class_1921(String name, @Nullable class_2960 texture) {
    /** getEntityCutoutNoCull */
    public static class_1921 method_23578(class_2960 texture) {
        return new class_1921("entity_cutout_no_cull", texture);
    }

    /** getEntityTranslucent */
    public static class_1921 method_23580(class_2960 texture) {
        return new class_1921("entity_translucent", texture);
    }
}
