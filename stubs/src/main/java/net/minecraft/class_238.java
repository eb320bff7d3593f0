// Stand-in for Minecraft's Box (intermediary class_238): an axis-aligned box.
package net.minecraft;

import java.util.Optional;

/**
 * Two boxes with the same bounds are not equal here, because equals and hashCode are not
 * overridden, unlike Minecraft's Box, which compares its six bounds.
 */
public class class_238 {
    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    /** intersects: the boxes share some volume. */
    public boolean method_994(class_238 other) {
        return field_1323 < other.field_1320 && field_1320 > other.field_1323
                && field_1322 < other.field_1325 && field_1325 > other.field_1322
                && field_1321 < other.field_1324 && field_1324 > other.field_1321;
    }

    /** contains */
    public boolean method_1006(class_243 pos) {
        return pos.field_1352 >= field_1323 && pos.field_1352 < field_1320 && pos.field_1351 >= field_1322
                && pos.field_1351 < field_1325 && pos.field_1350 >= field_1321 && pos.field_1350 < field_1324;
    }

    /** expand, on each side */
    public class_238 method_1009(double x, double y, double z) {
        return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    /** expand */
    public class_238 method_1014(double value) {
        return method_1009(value, value, value);
    }

    /** contract */
    public class_238 method_1011(double value) {
        return method_1014(-value);
    }

    /** stretch: grown in the direction of the movement. */
    public class_238 method_18804(class_243 movement) {
        return new class_238(field_1323 + Math.min(0, movement.field_1352), field_1322 + Math.min(0, movement.field_1351),
                field_1321 + Math.min(0, movement.field_1350), field_1320 + Math.max(0, movement.field_1352),
                field_1325 + Math.max(0, movement.field_1351), field_1324 + Math.max(0, movement.field_1350));
    }

    /** getLengthX */
    public double method_17939() {
        return field_1320 - field_1323;
    }

    /** getLengthZ */
    public double method_17941() {
        return field_1324 - field_1321;
    }

    /** raycast: where the segment from min to max first enters the box. */
    public Optional<class_243> method_992(class_243 min, class_243 max) {
        double enter = 0;
        double exit = 1;
        double[] from = {min.field_1352, min.field_1351, min.field_1350};
        double[] delta = {max.field_1352 - min.field_1352, max.field_1351 - min.field_1351, max.field_1350 - min.field_1350};
        double[] low = {field_1323, field_1322, field_1321};
        double[] high = {field_1320, field_1325, field_1324};
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-7) {
                if (from[axis] < low[axis] || from[axis] > high[axis]) return Optional.empty();
                continue;
            }
            double first = (low[axis] - from[axis]) / delta[axis];
            double second = (high[axis] - from[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(first, second));
            exit = Math.min(exit, Math.max(first, second));
            if (enter > exit) return Optional.empty();
        }
        return Optional.of(min.method_1019(new class_243(delta[0], delta[1], delta[2]).method_1021(enter)));
    }

    /** The face of the box nearest to a point on it. */
    class_2350 faceAt(class_243 point) {
        double[] distances = {point.field_1351 - field_1322, field_1325 - point.field_1351, point.field_1350 - field_1321,
                field_1324 - point.field_1350, point.field_1352 - field_1323, field_1320 - point.field_1352};
        int nearest = 0;
        for (int i = 1; i < distances.length; i++) if (Math.abs(distances[i]) < Math.abs(distances[nearest])) nearest = i;
        return class_2350.method_10143(nearest);
    }

    /** How far another box may move along the axis, up to the offset, before it hits this one. */
    double collide(class_2350.class_2351 axis, class_238 other, double offset) {
        boolean overlapX = other.field_1320 > field_1323 && other.field_1323 < field_1320;
        boolean overlapY = other.field_1325 > field_1322 && other.field_1322 < field_1325;
        boolean overlapZ = other.field_1324 > field_1321 && other.field_1321 < field_1324;
        return switch (axis) {
            case field_11048 -> overlapY && overlapZ ? clip(offset, other.field_1323, other.field_1320, field_1323, field_1320) : offset;
            case field_11052 -> overlapX && overlapZ ? clip(offset, other.field_1322, other.field_1325, field_1322, field_1325) : offset;
            case field_11051 -> overlapX && overlapY ? clip(offset, other.field_1321, other.field_1324, field_1321, field_1324) : offset;
        };
    }

    private static double clip(double offset, double otherMin, double otherMax, double min, double max) {
        if (offset > 0 && otherMax <= min) return Math.min(offset, min - otherMax);
        if (offset < 0 && otherMin >= max) return Math.max(offset, max - otherMin);
        return offset;
    }

    /** offset */
    public class_238 method_989(double x, double y, double z) {
        return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
    }
}
