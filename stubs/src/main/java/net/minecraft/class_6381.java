// Stand-in for Minecraft's NarrationPart (intermediary class_6381): the part of a narration that a text fills.
package net.minecraft;

public enum class_6381 {
    /** TITLE */
    field_33788
}
