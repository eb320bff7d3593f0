// Stand-in for Minecraft's ShapeContext (intermediary class_3726): who asks for a block's shape.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_3726 {
    /** absent: no entity asks. */
    static class_3726 method_16194() {
        return () -> null;
    }

    /** of: the entity that asks. */
    static class_3726 method_16195(class_1297 entity) {
        return () -> entity;
    }

    /** The entity that asks, or null. */
    @Nullable
    class_1297 entity();
}
