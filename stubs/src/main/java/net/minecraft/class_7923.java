// Stand-in for Minecraft's Registries (intermediary class_7923): the game's static registries.
package net.minecraft;

public final class class_7923 {
    /** BLOCK */
    public static final class_2378<class_2248> field_41175 = new class_2378<>();
    /** ITEM */
    public static final class_2378<class_1792> field_41178 = new class_2378<>();
    /** BLOCK_ENTITY_TYPE */
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>();

    static {
        class_2246.bootstrap();
    }

    private class_7923() {
    }
}
