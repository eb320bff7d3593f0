package io.github.galrinia.glib.api.room;

/**
 * A block position inside a room, counted from the room's minimum corner.
 */
public record RoomPosition(int x, int y, int z) {
}
