// Stand-in for Minecraft's MathHelper (intermediary class_3532).
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** ceil */
    public static int method_15384(double value) {
        return (int) Math.ceil(value);
    }

    /** floor */
    public static int method_15357(double value) {
        return (int) Math.floor(value);
    }
}
