// Stand-in for Minecraft's RotationAxis (intermediary class_7833): rotations about the axes, as JOML quaternions.
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
    /** POSITIVE_X */
    class_7833 field_40714 = radians -> new Quaternionf().rotationX(radians);
    /** POSITIVE_Y */
    class_7833 field_40716 = radians -> new Quaternionf().rotationY(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
