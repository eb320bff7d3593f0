/*
 * Converts a box of a live world into a saved VirtualRoom, and a VirtualRoom into block states and
 * decoded block-entity NBT ready for runtime use. capture walks every position of the box and
 * records each kept block's identifier, property strings and encoded block-entity NBT in
 * room-local coordinates. It then adds markers, creating a default spawn when none is given, and
 * runs resolve on the result so a capture that could not be loaded again fails at once. resolve
 * parses each saved block back into a state, limits block-entity count and encoded size, and
 * checks that spawns have clear space above a standable floor. Both paths apply the size limits in
 * requireRuntimeSize first.
 */
package io.github.galrinia.glib.room;

import io.github.galrinia.glib.api.room.RoomBlock;
import io.github.galrinia.glib.api.room.RoomCoordinateSystem;
import io.github.galrinia.glib.api.room.RoomDimensions;
import io.github.galrinia.glib.api.room.RoomId;
import io.github.galrinia.glib.api.room.RoomMarker;
import io.github.galrinia.glib.api.room.RoomPosition;
import io.github.galrinia.glib.api.room.VirtualRoom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2682;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

final class RoomMinecraftAdapter {
    static final int MAX_RUNTIME_AXIS = 256;
    /**
     * 262,144 is 64 × 64 × 64, so one axis can reach 256 only if the others are small, e.g. 256 ×
     * 16 × 64.
     */
    static final long MAX_RUNTIME_VOLUME = 262_144L;
    static final int MAX_BLOCK_ENTITIES = 256;
    /**
     * Per-entity limit of 256 KiB on encoded NBT; readNbt also hands this value to the decoder.
     */
    static final int MAX_BLOCK_ENTITY_BYTES = 256 * 1024;
    /**
     * 4 MiB limit on the sum over all block entities in one room, accumulated in resolve.
     */
    static final int MAX_TOTAL_BLOCK_ENTITY_BYTES = 4 * 1024 * 1024;

    private RoomMinecraftAdapter() {
    }

    /**
     * Both corners are inclusive. Throws IllegalArgumentException if the box is too large, and
     * IOException if no spawn can be found or the captured room fails resolve.
     */
    static VirtualRoom capture(class_3218 world, class_2338 first, class_2338 second, RoomId id, String displayName,
                               @Nullable class_3222 author, Collection<RoomMarker> extraMarkers) throws IOException {
        RoomCoordinateSystem coordinates = RoomCoordinateSystem.fromInclusiveCorners(
                first.method_10263(), first.method_10264(), first.method_10260(),
                second.method_10263(), second.method_10264(), second.method_10260());
        // Checked before the block loop so an oversized selection never triggers a full scan.
        requireRuntimeSize(coordinates.dimensions());

        VirtualRoom.Builder builder = VirtualRoom.builder(id, displayName, coordinates)
                .metadata("created_at", Instant.now().toString())
                .metadata("source_dimension", world.method_27983().method_29177().toString());
        if (author != null) {
            builder.metadata("author_uuid", author.method_5845())
                .metadata("author_name", author.method_7334().getName());
        }

        // The max corner is min + size − 1 on each axis; e.g. min x 10 and width 5 give max x 14,
        // so exactly width columns are visited.
        class_2338 min = new class_2338(coordinates.minWorldX(), coordinates.minWorldY(), coordinates.minWorldZ());
        class_2338 max = new class_2338(
                coordinates.minWorldX() + coordinates.dimensions().width() - 1,
                coordinates.minWorldY() + coordinates.dimensions().height() - 1,
                coordinates.minWorldZ() + coordinates.dimensions().depth() - 1);
        for (class_2338 worldPos : class_2338.method_10097(min, max)) {
            class_2680 state = world.method_8320(worldPos);
            // States for which method_26215 is true are not stored; resolve reads every unstored
            // position as the default state of class_2246.field_10124.
            if (state.method_26215()) {
                continue;
            }
            // Local coordinates make the saved blocks independent of where the build stood in the
            // world.
            RoomPosition local = coordinates.toLocal(worldPos.method_10263(), worldPos.method_10264(), worldPos.method_10260());
            // Each block keeps its registry identifier, its properties as name-to-string pairs and
            // its NBT bytes, or null when there is no block entity.
            builder.block(new RoomBlock(local,
                class_7923.field_41175.method_10221(state.method_26204()).toString(),
                properties(state),
                blockEntityBytes(world, worldPos, local)));
        }

        for (RoomMarker marker : extraMarkers) {
            builder.marker(marker);
        }
        // All supplied markers are added first; a default spawn is created only when none of them
        // is a SPAWN.
        if (extraMarkers.stream().noneMatch(candidate -> candidate.kind() == RoomMarker.Kind.SPAWN)) {
            RoomMarker spawn = defaultSpawn(world, coordinates, author);
            builder.marker(spawn);
        }
        VirtualRoom captured = builder.build();
        // The resolved result is discarded. The call is made so that oversized block entities, too
        // many of them or an unsafe spawn marker fail the capture instead of a later load.
        resolve(captured);
        return captured;
    }

    /**
     * Maps each saved block to its state and decoded NBT by local position. If room.blocks()
     * repeats a position, the later block replaces the earlier one, though both count toward the
     * NBT limits.
     */
    static ResolvedRoom resolve(VirtualRoom room) throws IOException {
        requireRuntimeSize(room.dimensions());
        Map<RoomPosition, ResolvedBlock> blocks = new LinkedHashMap<>();
        int blockEntityCount = 0;
        long blockEntityBytes = 0L;
        for (RoomBlock saved : room.blocks()) {
            class_2680 state = state(saved);
            class_2487 blockEntityNbt = null;
            if (saved.blockEntityNbt().isPresent()) {
                byte[] encodedNbt = saved.blockEntityNbt().orElseThrow();
                // Counting happens before the comparison, so the 257th block entity fails, not the
                // 256th.
                if (++blockEntityCount > MAX_BLOCK_ENTITIES) {
                    throw new IOException("Virtual room contains more than " + MAX_BLOCK_ENTITIES + " block entities");
                }
                if (encodedNbt.length > MAX_BLOCK_ENTITY_BYTES) {
                    throw new IOException("Block entity at " + saved.position() + " exceeds " + MAX_BLOCK_ENTITY_BYTES + " encoded bytes");
                }
                // Running total: sixteen 256 KiB entities reach exactly 4 MiB and pass, while a
                // seventeenth pushes the sum over the limit and fails.
                blockEntityBytes += encodedNbt.length;
                if (blockEntityBytes > MAX_TOTAL_BLOCK_ENTITY_BYTES) {
                    throw new IOException("Virtual-room block entities exceed " + MAX_TOTAL_BLOCK_ENTITY_BYTES + " encoded bytes in total");
                }
                blockEntityNbt = readNbt(encodedNbt);
                // Decoding comes first because validation needs the "id" inside the tag.
                validateBlockEntity(state, blockEntityNbt, saved.position());
            }
            blocks.put(saved.position(), new ResolvedBlock(state, blockEntityNbt));
        }

        // The copy makes the block map unmodifiable; it does not keep the LinkedHashMap insertion
        // order.
        ResolvedRoom resolved = new ResolvedRoom(room, Map.copyOf(blocks));
        boolean hasSpawn = false;
        // Every SPAWN marker must be safe; the first unsafe one aborts the whole resolve.
        for (RoomMarker marker : room.markers()) {
            if (marker.kind() != RoomMarker.Kind.SPAWN) {
                continue;
            }
            hasSpawn = true;
            if (!isSafeSpawn(resolved, marker.position())) {
                throw new IOException("Spawn marker '" + marker.id() + "' does not have clear feet, head room, and a solid floor");
            }
        }
        // Without spawn markers, the room is still accepted if the fallback scan finds a safe
        // position; the marker found is not stored here.
        if (!hasSpawn && resolved.findFallbackSpawn().isEmpty()) {
            throw new IOException("Virtual room has no safe spawn; add a spawn marker above a solid virtual floor");
        }
        return resolved;
    }

    /**
     * Each axis may be at most 256 and the volume at most 262,144. For example, 256 × 256 × 4 is
     * exactly at the volume limit and passes, while 256 × 256 × 5 fails.
     */
    static void requireRuntimeSize(RoomDimensions dimensions) {
        if (dimensions.width() > MAX_RUNTIME_AXIS || dimensions.height() > MAX_RUNTIME_AXIS || dimensions.depth() > MAX_RUNTIME_AXIS) {
            throw new IllegalArgumentException("Virtual room axes must be at most " + MAX_RUNTIME_AXIS + " blocks at runtime");
        }
        if (dimensions.volume() > MAX_RUNTIME_VOLUME) {
            throw new IllegalArgumentException("Virtual room volume exceeds the runtime limit of " + MAX_RUNTIME_VOLUME + " blocks");
        }
    }

    /**
     * Produces the name-to-value strings in the state's own property order; state() performs the
     * reverse mapping.
     */
    private static Map<String, String> properties(class_2680 state) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<class_2769<?>, Comparable<?>> entry : state.method_11656().entrySet()) {
            result.put(entry.getKey().method_11899(), propertyName(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /**
     * Raw types let the wildcard property and its value be passed together; both come from the
     * same map entry, so they match.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String propertyName(class_2769 property, Comparable value) {
        return property.method_11901(value);
    }

    /**
     * Starts from the block's default state and applies each saved property, so properties that
     * were not saved keep their defaults. An unparsable identifier, an unregistered block or an
     * unknown property name raises IOException.
     */
    private static class_2680 state(RoomBlock saved) throws IOException {
        class_2960 identifier = class_2960.method_12829(saved.blockId());
        if (identifier == null || !class_7923.field_41175.method_10250(identifier)) {
            throw new IOException("Room '" + saved.position() + "' references missing block " + saved.blockId());
        }
        class_2248 block = class_7923.field_41175.method_10223(identifier);
        class_2680 state = block.method_9564();
        for (Map.Entry<String, String> entry : saved.properties().entrySet()) {
            class_2769<?> property = block.method_9595().method_11663(entry.getKey());
            if (property == null) {
                throw new IOException("Block " + saved.blockId() + " has no property '" + entry.getKey() + "'");
            }
            state = withProperty(state, property, entry.getValue(), saved.blockId());
        }
        return state;
    }

    /**
     * The type parameter ties the parsed value to the property's own type so method_11657 accepts
     * it.
     */
    private static <T extends Comparable<T>> class_2680 withProperty(class_2680 state, class_2769<T> property,
                                                                     String value, String blockId) throws IOException {
        Optional<T> parsed = property.method_11900(value);
        if (parsed.isEmpty()) {
            throw new IOException("Invalid value '" + value + "' for property '" + property.method_11899() + "' on " + blockId);
        }
        return state.method_11657(property, parsed.get());
    }

    /**
     * The x, y and z entries are overwritten with local coordinates, so the stored bytes carry no
     * world position. method_38238 receives the entity's type, which validateBlockEntity later
     * requires to be a registered type under "id".
     */
    private static @Nullable byte[] blockEntityBytes(class_3218 world, class_2338 worldPos, RoomPosition local) throws IOException {
        class_2586 blockEntity = world.method_8321(worldPos);
        if (blockEntity == null) {
            return null;
        }
        class_2487 nbt = blockEntity.method_16887(world.method_30349());
        class_2586.method_38238(nbt, blockEntity.method_11017());
        nbt.method_10569("x", local.x());
        nbt.method_10569("y", local.y());
        nbt.method_10569("z", local.z());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try block closes and flushes the stream before toByteArray reads the buffer.
        try (DataOutputStream output = new DataOutputStream(bytes)) {
            class_2507.method_10628(nbt, output);
        }
        return bytes.toByteArray();
    }

    /**
     * Decodes a single tag and rejects any bytes left after it, so each stored array must hold
     * exactly one tag.
     */
    private static class_2487 readNbt(byte[] bytes) throws IOException {
        try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes))) {
            class_2487 nbt = class_2507.method_10625(input, class_2505.method_53899(MAX_BLOCK_ENTITY_BYTES));
            if (input.read() != -1) {
                throw new IOException("Block-entity NBT contains trailing data");
            }
            return nbt;
        }
    }

    /**
     * Three checks in order: the state must be able to host a block entity, "id" must name a
     * registered block-entity type, and that type must accept this state.
     */
    private static void validateBlockEntity(class_2680 state, class_2487 nbt, RoomPosition position) throws IOException {
        if (!state.method_31709()) {
            throw new IOException("Block entity at " + position + " is attached to a block that cannot host one");
        }
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        if (id == null || !class_7923.field_41181.method_10250(id)) {
            throw new IOException("Block entity at " + position + " has an unknown type");
        }
        class_2591<?> type = class_7923.field_41181.method_10223(id);
        if (!type.method_20526(state)) {
            throw new IOException("Block entity type " + id + " does not support the block at " + position);
        }
    }

    /**
     * Prefers the author's feet when they lie in the box, using half-open bounds (min ≤ coord <
     * min + size), and are safe; the marker then copies two float values from the author.
     * Otherwise it scans the live world.
     */
    private static RoomMarker defaultSpawn(class_3218 world, RoomCoordinateSystem coordinates, @Nullable class_3222 author) throws IOException {
        if (author != null) {
            class_2338 feet = author.method_24515();
            if (feet.method_10263() >= coordinates.minWorldX()
                    && feet.method_10263() < coordinates.minWorldX() + coordinates.dimensions().width()
                    && feet.method_10264() >= coordinates.minWorldY()
                    && feet.method_10264() < coordinates.minWorldY() + coordinates.dimensions().height()
                    && feet.method_10260() >= coordinates.minWorldZ()
                    && feet.method_10260() < coordinates.minWorldZ() + coordinates.dimensions().depth()
                    && isSafeWorldSpawn(world, feet, coordinates)) {
                return new RoomMarker("default", RoomMarker.Kind.SPAWN,
                    coordinates.toLocal(feet.method_10263(), feet.method_10264(), feet.method_10260()),
                    author.method_36454(), author.method_36455(), Map.of());
            }
        }

        RoomDimensions dimensions = coordinates.dimensions();
        // y starts at 1 because the bottom layer has no floor inside the room. The order y, z, x
        // makes the lowest layer win, the same order findFallbackSpawn uses on saved states.
        for (int y = 1; y < dimensions.height(); y++) {
            for (int z = 0; z < dimensions.depth(); z++) {
                for (int x = 0; x < dimensions.width(); x++) {
                    int worldX = coordinates.minWorldX() + x;
                    int worldY = coordinates.minWorldY() + y;
                    int worldZ = coordinates.minWorldZ() + z;
                    class_2338 feet = new class_2338(worldX, worldY, worldZ);
                    if (isSafeWorldSpawn(world, feet, coordinates)) {
                        return new RoomMarker("default", RoomMarker.Kind.SPAWN, new RoomPosition(x, y, z), 0.0f, 0.0f, Map.of());
                    }
                }
            }
        }
        throw new IOException("The selected build has no safe spawn above a solid floor; stand at one or add a spawn marker");
    }

    /**
     * Feet must be at local y from 1 to height − 1 and have empty collision. Head room is checked
     * only when the head is still inside the box, so a spot on the top layer needs only clear
     * feet.
     */
    private static boolean isSafeWorldSpawn(class_3218 world, class_2338 feet, RoomCoordinateSystem coordinates) {
        RoomDimensions dimensions = coordinates.dimensions();
        int localY = feet.method_10264() - coordinates.minWorldY();
        if (localY <= 0 || localY >= dimensions.height()) {
            return false;
        }
        if (!world.method_8320(feet).method_26220(world, feet).method_1110()) {
            return false;
        }
        // method_10084 and method_10074 give the positions above and below the feet.
        if (localY + 1 < dimensions.height() && !world.method_8320(feet.method_10084()).method_26220(world, feet.method_10084()).method_1110()) {
            return false;
        }
        return isStandableFloor(world.method_8320(feet.method_10074()).method_26220(world, feet.method_10074()));
    }

    /**
     * Applies the same rules as isSafeWorldSpawn to resolved states, where any position not stored
     * reads as the default state of class_2246.field_10124.
     */
    private static boolean isSafeSpawn(ResolvedRoom room, RoomPosition feet) {
        if (feet.y() <= 0 || !collisionEmpty(room.stateAt(feet))) {
            return false;
        }
        if (feet.y() + 1 < room.saved().dimensions().height()
                && !collisionEmpty(room.stateAt(new RoomPosition(feet.x(), feet.y() + 1, feet.z())))) {
            return false;
        }
        return isStandableFloor(room.stateAt(new RoomPosition(feet.x(), feet.y() - 1, feet.z()))
            .method_26220(class_2682.field_12294, class_2338.field_10980));
    }

    /**
     * Resolved states have no world, so shapes are queried against class_2682.field_12294 at
     * class_2338.field_10980.
     */
    private static boolean collisionEmpty(class_2680 state) {
        return state.method_26220(class_2682.field_12294, class_2338.field_10980).method_1110();
    }

    /**
     * An empty shape never counts as a floor. For example, a top of 0.5 fails and 0.9375 passes,
     * and the 1.000001 bound absorbs floating-point rounding at full height.
     */
    static boolean isStandableFloor(class_265 shape) {
        if (shape.method_1110()) {
            return false;
        }
        // The collision shape's top must lie near the full block height.
        double top = shape.method_1105(class_2350.class_2351.field_11052);
        return top >= 0.875D && top <= 1.000001D;
    }

    record ResolvedBlock(class_2680 state, @Nullable class_2487 blockEntityNbt) {
        // Copies on the way in and out keep the stored NBT from being mutated by callers.
        ResolvedBlock {
            blockEntityNbt = blockEntityNbt == null ? null : blockEntityNbt.method_10553();
        }

        /**
         * Null stays null; each call returns a fresh copy, so edits by a caller never reach the
         * stored tag.
         */
        public class_2487 blockEntityNbt() {
            return blockEntityNbt == null ? null : blockEntityNbt.method_10553();
        }
    }

    /**
     * The blocks map holds only saved positions; stateAt supplies the default state of
     * class_2246.field_10124 everywhere else.
     */
    record ResolvedRoom(VirtualRoom saved, Map<RoomPosition, ResolvedBlock> blocks) {
        class_2680 stateAt(RoomPosition position) {
            ResolvedBlock block = blocks.get(position);
            return block == null ? class_2246.field_10124.method_9564() : block.state();
        }

        /**
         * Returns an unmodifiable list of SPAWN markers in the room's marker order.
         */
        List<RoomMarker> spawnMarkers() {
            List<RoomMarker> markers = new ArrayList<>();
            for (RoomMarker marker : saved.markers()) {
                if (marker.kind() == RoomMarker.Kind.SPAWN) {
                    markers.add(marker);
                }
            }
            return List.copyOf(markers);
        }

        /**
         * resolve guarantees a fallback only for rooms without spawn markers; with markers present
         * this can still throw IllegalStateException.
         */
        RoomMarker fallbackSpawn() {
            return findFallbackSpawn().orElseThrow(() -> new IllegalStateException("Resolved room does not contain a safe spawn"));
        }

        /**
         * Scans layer by layer from y = 1, then z, then x, and returns the first safe position as
         * a marker named "default" built with the three-argument constructor.
         */
        Optional<RoomMarker> findFallbackSpawn() {
            for (int y = 1; y < saved.dimensions().height(); y++) {
                for (int z = 0; z < saved.dimensions().depth(); z++) {
                    for (int x = 0; x < saved.dimensions().width(); x++) {
                        RoomPosition feet = new RoomPosition(x, y, z);
                        if (isSafeSpawn(this, feet)) {
                            return Optional.of(new RoomMarker("default", RoomMarker.Kind.SPAWN, feet));
                        }
                    }
                }
            }
            return Optional.empty();
        }
    }
}
