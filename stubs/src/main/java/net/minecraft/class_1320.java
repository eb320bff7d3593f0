// Stand-in for Minecraft's EntityAttribute (intermediary class_1320): a number living entities have, with its
// default and bounds.
package net.minecraft;

public class class_1320 {
    private final double fallback;
    private final double min;
    private final double max;

    public class_1320(double fallback, double min, double max) {
        this.fallback = fallback;
        this.min = min;
        this.max = max;
    }

    /** getDefaultValue */
    public double method_6194() {
        return fallback;
    }

    /** clamp */
    public double method_6165(double value) {
        return Math.max(min, Math.min(max, value));
    }
}
