// Stand-in for Minecraft's Transformation (intermediary class_7179): how one bone of an animation moves, by keyframes.
package net.minecraft;

public record class_7179(class_7183 target, class_7186... keyframes) {
    /** Target: what a transformation changes. */
    @FunctionalInterface
    public interface class_7183 {
        /** TRANSLATE */
        class_7183 field_37886 = (part, vector) -> {
            part.field_3657 += vector.x();
            part.field_3656 += vector.y();
            part.field_3655 += vector.z();
        };
        /** ROTATE */
        class_7183 field_37887 = (part, vector) -> {
            part.field_3654 += vector.x();
            part.field_3675 += vector.y();
            part.field_3674 += vector.z();
        };

        void apply(class_630 part, org.joml.Vector3f vector);
    }

    /** Interpolation: how a value goes from one keyframe to the next. */
    @FunctionalInterface
    public interface class_7181 {
        /** LINEAR */
        class_7181 field_37885 = (dest, delta, keyframes, start, end, scale) -> {
            org.joml.Vector3f from = keyframes[start].target();
            org.joml.Vector3f to = keyframes[end].target();
            return from.lerp(to, delta, dest).mul(scale);
        };

        org.joml.Vector3f apply(org.joml.Vector3f dest, float delta, class_7186[] keyframes, int start, int end, float scale);
    }
}
