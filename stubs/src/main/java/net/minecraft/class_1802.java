// Stand-in for Minecraft's Items (intermediary class_1802): the items the stand-in has.
package net.minecraft;

public final class class_1802 {
    /** AIR */
    public static final class_1792 field_8162 = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", "air"),
            new class_1792(new class_1792.class_1793()));

    private class_1802() {
    }
}
