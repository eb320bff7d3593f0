// Stand-in for Minecraft's Formatting (intermediary class_124): the chat colours and styles the code names.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public enum class_124 {
    /** YELLOW */
    field_1054(0xFFFF55),
    /** GREEN */
    field_1060(0x55FF55),
    /** RED */
    field_1061(0xFF5555),
    /** DARK_GRAY */
    field_1063(0x555555),
    /** DARK_PURPLE */
    field_1064(0xAA00AA),
    /** GOLD */
    field_1065(0xFFAA00),
    /** BOLD */
    field_1067(null),
    /** ITALIC */
    field_1056(null),
    /** WHITE */
    field_1068(0xFFFFFF),
    /** AQUA */
    field_1075(0x55FFFF),
    /** DARK_RED */
    field_1079(0xAA0000),
    /** GRAY */
    field_1080(0xAAAAAA);

    @Nullable
    private final Integer color;

    class_124(@Nullable Integer color) {
        this.color = color;
    }

    /** getColorValue: null for the styles that are not colours. */
    @Nullable
    public Integer method_532() {
        return color;
    }
}
