// Stand-in for Minecraft's NavigationType (intermediary class_10): how a mob finds its way.
package net.minecraft;

public enum class_10 {
    /** LAND */
    field_50,
    /** WATER */
    field_48,
    /** AIR */
    field_51
}
