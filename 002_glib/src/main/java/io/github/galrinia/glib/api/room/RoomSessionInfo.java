package io.github.galrinia.glib.api.room;

import java.util.UUID;

/**
 * A running session of a room, as callers outside the runtime see it.
 */
public record RoomSessionInfo(UUID sessionId, RoomId roomId) {
}
