// Stand-in for Minecraft's ModelPart (intermediary class_630): a part of a model, with its pose and visibility and
// the parts below it, by name. The renderer is not rebuilt, so it has no cuboids to draw.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class class_630 {
    /** visible */
    public boolean field_3665 = true;
    /** pivotX, pivotY, pivotZ */
    public float field_3657;
    public float field_3656;
    public float field_3655;
    /** pitch, yaw, roll */
    public float field_3654;
    public float field_3675;
    public float field_3674;
    private final Map<String, class_630> children = new LinkedHashMap<>();

    /** getChild: the part of that name below this one, made on first use. */
    public class_630 method_32086(String name) {
        return children.computeIfAbsent(name, ignored -> new class_630());
    }

    /** traverse: this part, then every part below it. */
    public Stream<class_630> method_32088() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(class_630::method_32088));
    }

    /** resetTransform */
    public void method_41923() {
        field_3657 = field_3656 = field_3655 = 0.0F;
        field_3654 = field_3675 = field_3674 = 0.0F;
    }

    /** rotate: moves and turns the matrices to the part's pivot and rotation. */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
        if (field_3674 != 0.0F || field_3675 != 0.0F || field_3654 != 0.0F) {
            matrices.method_22907(new org.joml.Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
    }
}
