// Stand-in for Minecraft's ClientCommandC2SPacket (intermediary class_2848) and its Mode (class_2849): the player
// starts or stops sneaking or sprinting.
package net.minecraft;

public record class_2848(class_2849 mode) implements class_2596<Object> {
    /** Mode */
    public enum class_2849 {
        /** PRESS_SHIFT_KEY */
        field_12979,
        /** RELEASE_SHIFT_KEY */
        field_12984,
        /** START_SPRINTING */
        field_12981,
        /** STOP_SPRINTING */
        field_12985
    }
}
