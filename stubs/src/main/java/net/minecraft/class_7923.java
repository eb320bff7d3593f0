// Stand-in for Minecraft's Registries (intermediary class_7923): the game's static registries.
package net.minecraft;

/**
 * Holds only seven registries, unlike the game's Registries, which has many more.
 */
public final class class_7923 {
    /** BLOCK */
    public static final class_2378<class_2248> field_41175 = new class_2378<>();
    /** ITEM */
    public static final class_2378<class_1792> field_41178 = new class_2378<>();
    /** BLOCK_ENTITY_TYPE */
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>();
    /** ENTITY_TYPE */
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>();
    /** SOUND_EVENT */
    public static final class_2378<class_3414> field_41172 = new class_2378<>();
    /** ITEM_GROUP */
    public static final class_2378<class_1761> field_44687 = new class_2378<>();
    /** DATA_COMPONENT_TYPE */
    public static final class_2378<class_9331<?>> field_49658 = new class_2378<>();

    static {
        class_2246.bootstrap();
    }

    private class_7923() {
    }
}
