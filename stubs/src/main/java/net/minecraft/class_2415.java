// Stand-in for Minecraft's BlockMirror (intermediary class_2415).
package net.minecraft;

public enum class_2415 {
    /** NONE */
    field_11302,
    /** LEFT_RIGHT: mirrors across the x axis, swapping north and south. */
    field_11300,
    /** FRONT_BACK: mirrors across the z axis, swapping east and west. */
    field_11301;

    /** getRotation: the turn that mirroring makes of a block facing that way. */
    public class_2470 method_10345(class_2350 direction) {
        class_2350.class_2351 flipped = this == field_11300 ? class_2350.class_2351.field_11051 : class_2350.class_2351.field_11048;
        return this != field_11302 && direction.method_10166() == flipped ? class_2470.field_11464 : class_2470.field_11467;
    }
}
