package io.github.galrinia.glib.api.room;

/**
 * Maps world block coordinates to room positions: the minimum corner is room position 0, 0, 0.
 */
public record RoomCoordinateSystem(int minWorldX, int minWorldY, int minWorldZ, RoomDimensions dimensions) {
    /**
     * The corners may be given in any order; both are inside the room.
     */
    public static RoomCoordinateSystem fromInclusiveCorners(int x1, int y1, int z1, int x2, int y2, int z2) {
        return new RoomCoordinateSystem(Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2),
                new RoomDimensions(Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1, Math.abs(z2 - z1) + 1));
    }

    public RoomPosition toLocal(int worldX, int worldY, int worldZ) {
        return new RoomPosition(worldX - minWorldX, worldY - minWorldY, worldZ - minWorldZ);
    }
}
