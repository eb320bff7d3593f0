// Stand-in for Minecraft's RegistryKeys (intermediary class_7924).
package net.minecraft;

/**
 * Holds only two keys, unlike the game's RegistryKeys, which has many.
 */
public final class class_7924 {
    /** WORLD */
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(class_2960.method_60655("minecraft", "dimension"));

    /** BLOCK */
    public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.method_29180(class_2960.method_60655("minecraft", "block"));

    private class_7924() {
    }
}
