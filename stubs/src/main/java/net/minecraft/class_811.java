// Stand-in for Minecraft's ModelTransformationMode (intermediary class_811): how an item model is placed.
package net.minecraft;

public enum class_811 {
    /** FIXED: as in an item frame */
    field_4319
}
