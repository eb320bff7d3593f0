package io.github.galrinia.glib.api.room;

import java.util.Map;
import java.util.Objects;

/**
 * A named point in a room with a facing. Spawn markers are where players arrive; other markers
 * are points to teleport to. extra holds free-form values for whoever reads the marker.
 */
public record RoomMarker(String id, Kind kind, RoomPosition position, float yaw, float pitch, Map<String, String> extra) {
    public RoomMarker {
        Objects.requireNonNull(id, "id");
        if (id.isBlank() || id.length() > 64) {
            throw new IllegalArgumentException("Marker ids must have 1 to 64 characters");
        }
        Objects.requireNonNull(kind, "kind");
        Objects.requireNonNull(position, "position");
        extra = Map.copyOf(extra);
    }

    public RoomMarker(String id, Kind kind, RoomPosition position) {
        this(id, kind, position, 0.0F, 0.0F, Map.of());
    }

    public enum Kind {
        SPAWN,
        POINT
    }
}
