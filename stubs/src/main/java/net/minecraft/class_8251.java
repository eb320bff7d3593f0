// Stand-in for Minecraft's VertexSorter (intermediary class_8251): how translucent geometry is ordered.
package net.minecraft;

public enum class_8251 {
    /** BY_Z */
    field_43360
}
