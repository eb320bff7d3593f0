// Stand-in for Minecraft's MathHelper (intermediary class_3532).
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** clamp */
    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp */
    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** clamp */
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** atan2 */
    public static double method_15349(double y, double x) {
        // Gives the exact Math.atan2 result, unlike Minecraft, whose atan2 uses a table-based
        // approximation.
        return Math.atan2(y, x);
    }

    /** sin */
    public static float method_15374(float value) {
        // Gives the exact Math.sin result, unlike Minecraft, whose sin reads a lookup table and so
        // is only approximate.
        return (float) Math.sin(value);
    }

    /** lerp */
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** lerp */
    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** lerp, rounded down */
    public static int method_48781(float delta, int start, int end) {
        return start + method_15375(delta * (end - start));
    }

    /** lerpAngleDegrees: the short way round. */
    public static float method_17821(float delta, float start, float end) {
        return start + delta * method_15393(end - start);
    }

    /** wrapDegrees: into [-180, 180). */
    public static float method_15393(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    /** floor */
    public static int method_15375(float value) {
        return (int) Math.floor(value);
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
