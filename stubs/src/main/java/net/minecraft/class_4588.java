// Stand-in for Minecraft's VertexConsumer (intermediary class_4588): where a renderer puts the vertices it draws.
// The renderer is not rebuilt, so every vertex is taken and dropped.
package net.minecraft;

import java.util.List;

import org.joml.Matrix4f;

public interface class_4588 {
    /** A consumer that takes everything and keeps nothing. */
    class_4588 NONE = new class_4588() {
    };

    /** vertex */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    /** vertex */
    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return this;
    }

    /** color */
    default class_4588 method_1336(int red, int green, int blue, int alpha) {
        return this;
    }

    /** color */
    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return this;
    }

    /** texture */
    default class_4588 method_22913(float u, float v) {
        return this;
    }

    /** overlay */
    default class_4588 method_22922(int overlay) {
        return this;
    }

    /** light */
    default class_4588 method_60803(int light) {
        return this;
    }

    /** normal */
    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        return this;
    }

    /** quad: a baked quad, tinted */
    default void method_22919(class_4587.class_4665 entry, class_777 quad, float red, float green, float blue, float alpha, int light, int overlay) {
    }
}
