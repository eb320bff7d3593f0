/*
 * Holds a room's box size, rejects any side below 1 when built, and tests whether a room position
 * lies from 0 to side minus 1 on each axis.
 */
package io.github.galrinia.glib.api.room;

/**
 * A room's size in blocks; each side is at least 1.
 */
public record RoomDimensions(int width, int height, int depth) {
    public RoomDimensions {
        if (width < 1 || height < 1 || depth < 1) {
            throw new IllegalArgumentException("Room dimensions must be at least 1, got " + width + "x" + height + "x" + depth);
        }
    }

    public long volume() {
        // Widened to long first: 2000x2000x2000 is 8,000,000,000, which would overflow int.
        return (long) width * height * depth;
    }

    public boolean contains(RoomPosition position) {
        return position.x() >= 0 && position.x() < width
                && position.y() >= 0 && position.y() < height
                && position.z() >= 0 && position.z() < depth;
    }
}
