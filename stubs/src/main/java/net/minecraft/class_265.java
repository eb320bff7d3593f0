// Stand-in for Minecraft's VoxelShape (intermediary class_265): a shape made of boxes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_265 {
    private final List<class_238> boxes;

    class_265(List<class_238> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty */
    public boolean method_1110() {
        return boxes.isEmpty();
    }

    /** getMax on an axis; negative infinity for an empty shape. */
    public double method_1105(class_2350.class_2351 axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (class_238 box : boxes) {
            max = Math.max(max, switch (axis) {
                case field_11048 -> box.field_1320;
                case field_11052 -> box.field_1325;
                case field_11051 -> box.field_1324;
            });
        }
        return max;
    }

    /** getBoundingBoxes */
    public List<class_238> method_1090() {
        return boxes;
    }

    class_265 union(class_265 other) {
        List<class_238> all = new ArrayList<>(boxes);
        all.addAll(other.boxes);
        return new class_265(all);
    }

    /** Whether one box covers the whole face of the block on that side. */
    boolean coversFace(class_2350 side) {
        // A face covered only by several boxes together counts as uncovered here, while Minecraft
        // tests the combined shape's face.
        return boxes.stream().anyMatch(box -> switch (side.method_10166()) {
            case field_11048 -> box.field_1322 <= 0 && box.field_1325 >= 1 && box.field_1321 <= 0 && box.field_1324 >= 1
                    && (side.method_10148() > 0 ? box.field_1320 >= 1 : box.field_1323 <= 0);
            case field_11052 -> box.field_1323 <= 0 && box.field_1320 >= 1 && box.field_1321 <= 0 && box.field_1324 >= 1
                    && (side.method_10164() > 0 ? box.field_1325 >= 1 : box.field_1322 <= 0);
            case field_11051 -> box.field_1323 <= 0 && box.field_1320 >= 1 && box.field_1322 <= 0 && box.field_1325 >= 1
                    && (side.method_10165() > 0 ? box.field_1324 >= 1 : box.field_1321 <= 0);
        });
    }

    /** offset */
    public class_265 method_1096(double x, double y, double z) {
        return new class_265(boxes.stream().map(box -> box.method_989(x, y, z)).toList());
    }
}
