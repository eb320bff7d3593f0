/*
 * Holds one block's position, id, property map and optional block entity NBT as an immutable value
 * that GlibRoomLibrary writes with toJson and rebuilds with fromJson. The NBT array is cloned both
 * when stored and when read, so no caller can reach the internal array.
 */
package io.github.galrinia.glib.api.room;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * One stored block: its position, block id, property values, and the encoded NBT of its block
 * entity when it has one. The NBT bytes are copied in and out.
 */
public final class RoomBlock {
    private final RoomPosition position;
    private final String blockId;
    private final Map<String, String> properties;
    @Nullable
    private final byte[] blockEntityNbt;

    public RoomBlock(RoomPosition position, String blockId, Map<String, String> properties, @Nullable byte[] blockEntityNbt) {
        this.position = Objects.requireNonNull(position, "position");
        this.blockId = Objects.requireNonNull(blockId, "blockId");
        // Map.copyOf throws on a null map or on null keys or values, so a block never holds a null
        // property.
        this.properties = Map.copyOf(properties);
        this.blockEntityNbt = blockEntityNbt == null ? null : blockEntityNbt.clone();
    }

    public RoomPosition position() {
        return position;
    }

    public String blockId() {
        return blockId;
    }

    public Map<String, String> properties() {
        return properties;
    }

    public Optional<byte[]> blockEntityNbt() {
        return Optional.ofNullable(blockEntityNbt).map(byte[]::clone);
    }

    @Override
    public boolean equals(Object other) {
        // Arrays.equals compares the NBT by content and treats two null arrays as equal; comparing
        // the arrays with equals would only match the same array object.
        return other instanceof RoomBlock block && block.position.equals(position) && block.blockId.equals(blockId)
                && block.properties.equals(properties) && Arrays.equals(block.blockEntityNbt, blockEntityNbt);
    }

    @Override
    public int hashCode() {
        // The NBT is hashed by content with Arrays.hashCode, so blocks that equals finds equal
        // also hash alike.
        return Objects.hash(position, blockId, properties, Arrays.hashCode(blockEntityNbt));
    }
}
