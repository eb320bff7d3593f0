// Stand-in for Minecraft's Formatting (intermediary class_124): the chat colours and styles the code names.
package net.minecraft;

public enum class_124 {
    /** YELLOW */
    field_1054,
    /** GREEN */
    field_1060,
    /** RED */
    field_1061,
    /** DARK_GRAY */
    field_1063,
    /** DARK_PURPLE */
    field_1064,
    /** GOLD */
    field_1065,
    /** BOLD */
    field_1067,
    /** WHITE */
    field_1068,
    /** AQUA */
    field_1075,
    /** DARK_RED */
    field_1079,
    /** GRAY */
    field_1080
}
