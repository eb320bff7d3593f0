package io.github.galrinia.glib.api.room;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A saved build: its id, display name, size, metadata, blocks and markers. Blocks that are not
 * stored are air. The limits here are the ones the library sync payload carries: a display name of
 * at most 256 characters without NUL, at most 2,000,000 blocks and 16,384 markers, all inside the
 * room.
 */
public final class VirtualRoom {
    public static final int MAX_DISPLAY_NAME_LENGTH = 256;
    public static final int MAX_BLOCKS = 2_000_000;
    public static final int MAX_MARKERS = 16_384;

    private final RoomId id;
    private final String displayName;
    private final RoomDimensions dimensions;
    private final Map<String, String> metadata;
    private final List<RoomBlock> blocks;
    private final List<RoomMarker> markers;

    private VirtualRoom(Builder builder) {
        this.id = builder.id;
        this.displayName = builder.displayName;
        this.dimensions = builder.coordinates.dimensions();
        this.metadata = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(builder.metadata));
        this.blocks = List.copyOf(builder.blocks);
        this.markers = List.copyOf(builder.markers);
        if (displayName.length() > MAX_DISPLAY_NAME_LENGTH || displayName.indexOf('\u0000') >= 0) {
            throw new IllegalArgumentException("Room display names must have at most " + MAX_DISPLAY_NAME_LENGTH
                    + " characters and no NUL");
        }
        if (blocks.size() > MAX_BLOCKS || markers.size() > MAX_MARKERS) {
            throw new IllegalArgumentException("A room holds at most " + MAX_BLOCKS + " blocks and " + MAX_MARKERS + " markers");
        }
        for (RoomBlock block : blocks) {
            requireInside(block.position());
        }
        for (RoomMarker marker : markers) {
            requireInside(marker.position());
        }
    }

    public static Builder builder(RoomId id, String displayName, RoomCoordinateSystem coordinates) {
        return new Builder(id, displayName, coordinates);
    }

    private void requireInside(RoomPosition position) {
        if (!dimensions.contains(position)) {
            throw new IllegalArgumentException("Position " + position + " lies outside the room's " + dimensions);
        }
    }

    public RoomId id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public RoomDimensions dimensions() {
        return dimensions;
    }

    public Map<String, String> metadata() {
        return metadata;
    }

    public List<RoomBlock> blocks() {
        return blocks;
    }

    public List<RoomMarker> markers() {
        return markers;
    }

    public static final class Builder {
        private final RoomId id;
        private final String displayName;
        private final RoomCoordinateSystem coordinates;
        private final Map<String, String> metadata = new LinkedHashMap<>();
        private final List<RoomBlock> blocks = new ArrayList<>();
        private final List<RoomMarker> markers = new ArrayList<>();

        private Builder(RoomId id, String displayName, RoomCoordinateSystem coordinates) {
            this.id = Objects.requireNonNull(id, "id");
            this.displayName = Objects.requireNonNull(displayName, "displayName");
            this.coordinates = Objects.requireNonNull(coordinates, "coordinates");
        }

        public Builder metadata(String key, String value) {
            metadata.put(Objects.requireNonNull(key, "key"), Objects.requireNonNull(value, "value"));
            return this;
        }

        public Builder block(RoomBlock block) {
            blocks.add(Objects.requireNonNull(block, "block"));
            return this;
        }

        public Builder marker(RoomMarker marker) {
            markers.add(Objects.requireNonNull(marker, "marker"));
            return this;
        }

        public VirtualRoom build() {
            return new VirtualRoom(this);
        }
    }
}
