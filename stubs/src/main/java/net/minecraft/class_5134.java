// Stand-in for Minecraft's EntityAttributes (intermediary class_5134): the attributes the code names.
package net.minecraft;

public final class class_5134 {
    /** MAX_HEALTH */
    public static final class_6880<class_1320> field_23716 = class_6880.method_40223(new class_1320(20, 1, 1024));
    /** SCALE */
    public static final class_6880<class_1320> field_47760 = class_6880.method_40223(new class_1320(1, 0.0625, 16));

    private class_5134() {
    }
}
