// Stand-in for Minecraft's Direction (intermediary class_2350), its Axis (class_2351) and Type (class_2353).
package net.minecraft;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public enum class_2350 implements class_3542 {
    field_11033("down", class_2351.field_11052, 0, -1, 0, -1),
    field_11036("up", class_2351.field_11052, 0, 1, 0, -1),
    field_11043("north", class_2351.field_11051, 0, 0, -1, 2),
    field_11035("south", class_2351.field_11051, 0, 0, 1, 0),
    field_11039("west", class_2351.field_11048, -1, 0, 0, 1),
    field_11034("east", class_2351.field_11048, 1, 0, 0, 3);

    private static final class_2350[] VALUES = values();
    private static final class_2350[] HORIZONTAL = {field_11035, field_11039, field_11043, field_11034};
    private final String name;
    private final class_2351 axis;
    private final int offsetX;
    private final int offsetY;
    private final int offsetZ;
    private final int horizontal;

    class_2350(String name, class_2351 axis, int offsetX, int offsetY, int offsetZ, int horizontal) {
        this.name = name;
        this.axis = axis;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.horizontal = horizontal;
    }

    /** byId: wraps any id onto the six directions. */
    public static class_2350 method_10143(int id) {
        return VALUES[Math.abs(id % VALUES.length)];
    }

    /** byName: null for an unknown name. */
    @Nullable
    public static class_2350 method_10168(@Nullable String name) {
        for (class_2350 direction : VALUES) {
            if (direction.name.equals(name)) return direction;
        }
        return null;
    }

    /** fromHorizontal: south, west, north, east by horizontal id. */
    public static class_2350 method_10139(int value) {
        return HORIZONTAL[Math.floorMod(value, 4)];
    }

    /** fromRotation: the horizontal direction of a yaw in degrees (0 is south). */
    public static class_2350 method_10150(double rotation) {
        return method_10139(class_3532.method_15357(rotation / 90.0 + 0.5));
    }

    /** getId */
    public int method_10146() {
        return ordinal();
    }

    /** getHorizontal: south 0, west 1, north 2, east 3; -1 up and down. */
    public int method_10161() {
        return horizontal;
    }

    /** getName */
    public String method_10151() {
        return name;
    }

    @Override
    public String method_15434() {
        return name;
    }

    /** getAxis */
    public class_2351 method_10166() {
        return axis;
    }

    /** getOpposite */
    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    /** rotateYClockwise, seen from above: north, east, south, west. */
    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034;
            case field_11034 -> field_11035;
            case field_11035 -> field_11039;
            case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** rotateYCounterclockwise */
    public class_2350 method_10160() {
        return method_10170().method_10153();
    }

    /** getVector */
    public class_2382 method_10163() {
        return new class_2382(offsetX, offsetY, offsetZ);
    }

    /** asRotation: the yaw of the direction in degrees, south being 0. */
    public float method_10144() {
        return (horizontal & 3) * 90.0F;
    }

    /** getOffsetX */
    public int method_10148() {
        return offsetX;
    }

    /** getOffsetY */
    public int method_10164() {
        return offsetY;
    }

    /** getOffsetZ */
    public int method_10165() {
        return offsetZ;
    }

    int offsetX() {
        return offsetX;
    }

    int offsetY() {
        return offsetY;
    }

    int offsetZ() {
        return offsetZ;
    }

    /** Axis */
    public enum class_2351 {
        field_11048,
        field_11052,
        field_11051;

        /** isHorizontal */
        public boolean method_10179() {
            return this != field_11052;
        }
    }

    /** Type: the horizontal or the vertical directions. */
    public enum class_2353 implements Iterable<class_2350> {
        /** HORIZONTAL: north, east, south, west */
        field_11062(List.of(field_11043, field_11034, field_11035, field_11039)),
        /** VERTICAL */
        field_11064(List.of(field_11036, field_11033));

        private final List<class_2350> directions;

        class_2353(List<class_2350> directions) {
            this.directions = directions;
        }

        @Override
        public Iterator<class_2350> iterator() {
            return directions.iterator();
        }
    }
}
