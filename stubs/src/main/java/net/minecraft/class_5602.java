// Stand-in for Minecraft's EntityModelLayers (intermediary class_5602).
package net.minecraft;

/**
 * Holds only three player layers, unlike Minecraft's class, which lists every entity model layer.
 */
public final class class_5602 {
    /** PLAYER */
    public static final class_5601 field_27577 = new class_5601(class_2960.method_60656("player"), "main");
    /** PLAYER_INNER_ARMOR */
    public static final class_5601 field_27579 = new class_5601(class_2960.method_60656("player"), "inner_armor");
    /** PLAYER_OUTER_ARMOR */
    public static final class_5601 field_27580 = new class_5601(class_2960.method_60656("player"), "outer_armor");

    private class_5602() {
    }
}
