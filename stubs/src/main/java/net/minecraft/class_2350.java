// Stand-in for Minecraft's Direction (intermediary class_2350) and its Axis (class_2351).
package net.minecraft;

public enum class_2350 {
    field_11033(class_2351.field_11052, 0, -1, 0),
    field_11036(class_2351.field_11052, 0, 1, 0),
    field_11043(class_2351.field_11051, 0, 0, -1),
    field_11035(class_2351.field_11051, 0, 0, 1),
    field_11039(class_2351.field_11048, -1, 0, 0),
    field_11034(class_2351.field_11048, 1, 0, 0);

    private static final class_2350[] VALUES = values();
    private final class_2351 axis;
    private final int offsetX;
    private final int offsetY;
    private final int offsetZ;

    class_2350(class_2351 axis, int offsetX, int offsetY, int offsetZ) {
        this.axis = axis;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }

    /** byId: wraps any id onto the six directions. */
    public static class_2350 method_10143(int id) {
        return VALUES[Math.abs(id % VALUES.length)];
    }

    public int method_10146() {
        return ordinal();
    }

    public class_2351 method_10166() {
        return axis;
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

    public enum class_2351 {
        field_11048,
        field_11052,
        field_11051;

        public boolean method_10179() {
            return this != field_11052;
        }
    }
}
