// Stand-in for Minecraft's World (intermediary class_1937).
package net.minecraft;

public abstract class class_1937 implements class_1922 {
    /** OVERWORLD */
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "overworld"));

    private final class_5321<class_1937> key;

    protected class_1937(class_5321<class_1937> key) {
        this.key = key;
    }

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() {
        return key;
    }
}
