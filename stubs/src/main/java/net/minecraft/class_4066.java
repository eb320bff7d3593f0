// Stand-in for Minecraft's ParticlesMode (intermediary class_4066): how many particles the client shows.
package net.minecraft;

public enum class_4066 {
    /** ALL */
    field_18197,
    /** DECREASED */
    field_18198,
    /** MINIMAL */
    field_18199
}
