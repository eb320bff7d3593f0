/*
 * Holds one session's resolved room, the anchor that maps room coordinates to world coordinates by
 * plain addition, a sparse map of block-state overrides layered over the room's own states,
 * tick-keyed schedules of corrections and resets, and the members in join order with their
 * per-member refresh queues. stateAt and shownPositions give the combined view that senders and
 * collision checks read, while setState, the schedule methods and replaceRoom change it.
 * replaceRoom swaps room and anchor together and drops everything keyed by room position, but
 * keeps the members. The class has no locking of its own; all its state lives in plain maps and
 * fields.
 */
package io.github.galrinia.glib.room;

import io.github.galrinia.glib.api.room.RoomDimensions;
import io.github.galrinia.glib.api.room.RoomId;
import io.github.galrinia.glib.api.room.RoomMarker;
import io.github.galrinia.glib.api.room.RoomPosition;
import io.github.galrinia.glib.api.room.RoomSessionInfo;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

/**
 * One running copy of a room, placed at an anchor in a host world. Its block states start as the
 * room's and can be changed for the session alone; the revision counts the room replacements.
 */
final class RoomSessionState {
    private final UUID id;
    private final class_3218 world;
    /**
     * A LinkedHashMap, so members() and every walk over participants follow join order.
     */
    private final Map<UUID, Participant> participants = new LinkedHashMap<>();
    /**
     * Only overrides are stored here. Entries are removed only by replaceRoom, so a position once
     * set stays in shownPositions even after it is set back to the room's state or to air.
     */
    private final Map<RoomPosition, class_2680> states = new HashMap<>();
    /**
     * Maps a room position to a tick. Scheduling the same position again replaces its tick but
     * keeps its first place in the iteration order.
     */
    private final Map<RoomPosition, Long> scheduledCorrections = new LinkedHashMap<>();
    private final Map<RoomPosition, Long> scheduledResets = new LinkedHashMap<>();
    private RoomMinecraftAdapter.ResolvedRoom room;
    private class_2338 anchor;
    /**
     * Starts at 1 and rises by one on each replaceRoom, so a value read before a replacement
     * differs from the value read after it.
     */
    private int revision = 1;
    /**
     * Only stored and returned for callers; replaceRoom does not reset it.
     */
    private int hostScanCursor;

    RoomSessionState(UUID id, RoomMinecraftAdapter.ResolvedRoom room, class_3218 world, class_2338 anchor) {
        this.id = id;
        this.room = room;
        this.world = world;
        this.anchor = anchor;
    }

    UUID id() {
        return id;
    }

    RoomSessionInfo info() {
        return new RoomSessionInfo(id, roomId());
    }

    RoomId roomId() {
        return room.saved().id();
    }

    int revision() {
        return revision;
    }

    class_3218 world() {
        return world;
    }

    class_2338 anchor() {
        return anchor;
    }

    RoomDimensions dimensions() {
        return room.saved().dimensions();
    }

    RoomMinecraftAdapter.ResolvedRoom room() {
        return room;
    }

    class_238 hostBox(int margin) {
        // Uses the current anchor and dimensions, so the box moves with replaceRoom.
        return RoomRuntime.hostBox(anchor, dimensions(), margin);
    }

    /**
     * Subtracts the anchor with no bounds check; e.g. anchor (100, 64, -20) and world point
     * (101.5, 65, -19.5) give (1.5, 1, 0.5).
     */
    class_243 toLocal(class_243 worldPosition) {
        return new class_243(worldPosition.field_1352 - anchor.method_10263(), worldPosition.field_1351 - anchor.method_10264(),
                worldPosition.field_1350 - anchor.method_10260());
    }

    /** The room position of a world block, when it lies inside the room. */
    Optional<RoomPosition> toLocal(class_2338 worldPosition) {
        // Example: anchor (100, 64, -20) and block (103, 64, -21) give (3, 0, -1), which is
        // returned only if dimensions().contains accepts it.
        RoomPosition local = new RoomPosition(worldPosition.method_10263() - anchor.method_10263(),
                worldPosition.method_10264() - anchor.method_10264(), worldPosition.method_10260() - anchor.method_10260());
        return dimensions().contains(local) ? Optional.of(local) : Optional.empty();
    }

    class_243 toWorld(class_243 localPosition) {
        return new class_243(localPosition.field_1352 + anchor.method_10263(), localPosition.field_1351 + anchor.method_10264(),
                localPosition.field_1350 + anchor.method_10260());
    }

    class_2338 toWorld(RoomPosition position) {
        // Offsets the anchor by the room coordinates, the inverse of the block toLocal.
        return anchor.method_10069(position.x(), position.y(), position.z());
    }

    class_2680 stateAt(RoomPosition position) {
        class_2680 state = states.get(position);
        // The session's override wins; any other position falls back to the room's state.
        return state != null ? state : room.stateAt(position);
    }

    void setState(RoomPosition position, class_2680 state) {
        states.put(position, state);
    }

    /** Every position whose block is not the room's air: the room's blocks and the session's changes. */
    Set<RoomPosition> shownPositions() {
        // A new set on each call: the room's blocks in the room map's order, then the override
        // positions the room does not already have.
        Set<RoomPosition> positions = new LinkedHashSet<>(room.blocks().keySet());
        positions.addAll(states.keySet());
        return positions;
    }

    Map<RoomPosition, Long> scheduledCorrections() {
        return scheduledCorrections;
    }

    Map<RoomPosition, Long> scheduledResets() {
        return scheduledResets;
    }

    void scheduleCorrection(RoomPosition position, long tick) {
        scheduledCorrections.put(position, tick);
    }

    void scheduleReset(RoomPosition position, long tick) {
        scheduledResets.put(position, tick);
    }

    /** The spawn marker with the id, or else the room's first spawn marker, or else its fallback spawn. */
    RoomMarker spawnMarker(@Nullable String markerId) {
        List<RoomMarker> spawns = room.spawnMarkers();
        // Spawn markers are checked in list order and the first whose id equals markerId is taken.
        for (RoomMarker marker : spawns) {
            if (marker.id().equals(markerId)) {
                return marker;
            }
        }
        return spawns.isEmpty() ? room.fallbackSpawn() : spawns.getFirst();
    }

    Optional<RoomMarker> markerAt(RoomPosition position) {
        // Looks at every marker of the saved room, not only spawn markers, and takes the first one
        // at the position.
        return room.saved().markers().stream().filter(marker -> marker.position().equals(position)).findFirst();
    }

    Map<UUID, Participant> participants() {
        return participants;
    }

    List<UUID> members() {
        // A copy, so callers can go on iterating while members are added or removed.
        return List.copyOf(participants.keySet());
    }

    void add(class_3222 player, ReturnPoint returnPoint, long tick) {
        // A player who is already a member gets a fresh Participant with empty queues, but keeps
        // their place in join order.
        participants.put(player.method_5667(), new Participant(returnPoint, tick));
    }

    @Nullable
    Participant remove(UUID playerId) {
        // Returns null when the player was not a member.
        return participants.remove(playerId);
    }

    boolean isEmpty() {
        return participants.isEmpty();
    }

    /** Puts a new version of the room in place: the session's own changes and pending work are dropped. */
    void replaceRoom(RoomMinecraftAdapter.ResolvedRoom replacement, class_2338 newAnchor) {
        room = replacement;
        anchor = newAnchor;
        // The overrides and both schedules are keyed by the old room's positions, so they are
        // dropped; members and their queues are kept.
        states.clear();
        scheduledCorrections.clear();
        scheduledResets.clear();
        revision++;
    }

    int hostScanCursor() {
        return hostScanCursor;
    }

    void hostScanCursor(int cursor) {
        hostScanCursor = cursor;
    }

    /** Where a member came from, to be returned there. */
    record ReturnPoint(class_5321<class_1937> world, class_243 position, float yaw, float pitch) {
    }

    /**
     * Chunk coordinates; record equality lets a chunk that is queued twice collapse into one
     * entry.
     */
    record ChunkRefresh(int x, int z) {
    }

    /**
     * A member's view of the session: when the overlay was last (re)started and how many full resends
     * followed, the chunks and block entities waiting to be sent, and the coordinate HUD switch.
     */
    static final class Participant {
        private final ReturnPoint returnPoint;
        /**
         * Maps each queued chunk to the earliest tick at which it may be sent.
         */
        private final Map<ChunkRefresh, Long> chunkRefreshes = new LinkedHashMap<>();
        /**
         * A FIFO queue with no duplicates, which queueBlockEntityRefreshes enforces.
         */
        private final Queue<RoomPosition> blockEntityRefreshes = new ArrayDeque<>();
        private long joinedTick;
        /**
         * Counts the full resends since joinedTick; resetOverlay sets it back to 0.
         */
        private int overlayPass;
        private boolean coordinateHud;

        private Participant(ReturnPoint returnPoint, long joinedTick) {
            this.returnPoint = returnPoint;
            this.joinedTick = joinedTick;
        }

        void resetOverlay(long tick) {
            // Restarts the overlay timing only; any queued chunks and block entities stay queued.
            joinedTick = tick;
            overlayPass = 0;
        }

        void coordinateHud(boolean enabled) {
            coordinateHud = enabled;
        }

        boolean coordinateHud() {
            return coordinateHud;
        }

        void queueChunkRefresh(int chunkX, int chunkZ, long tick) {
            // A chunk that is already queued keeps its earlier tick; e.g. queued at 100 and again
            // at 140, it still falls due at 100.
            chunkRefreshes.putIfAbsent(new ChunkRefresh(chunkX, chunkZ), tick);
        }

        /** The oldest queued chunk that was queued at or before the tick; one a call. */
        Optional<ChunkRefresh> pollChunkRefresh(long tick) {
            // Walks the chunks in the order they were queued. Returning right after the remove
            // ends the iteration, so the map is not touched again mid-walk. Example: with A due at
            // 100 and B due at 90, poll(95) skips A and returns B.
            for (Map.Entry<ChunkRefresh, Long> entry : chunkRefreshes.entrySet()) {
                if (entry.getValue() <= tick) {
                    chunkRefreshes.remove(entry.getKey());
                    return Optional.of(entry.getKey());
                }
            }
            return Optional.empty();
        }

        void queueBlockEntityRefreshes(Iterable<RoomPosition> positions) {
            for (RoomPosition position : positions) {
                // contains scans the whole queue, so each added position costs time proportional
                // to the queue's length.
                if (!blockEntityRefreshes.contains(position)) {
                    blockEntityRefreshes.add(position);
                }
            }
        }

        Optional<RoomPosition> pollBlockEntityRefresh() {
            // An empty queue makes poll return null, which becomes an empty Optional.
            return Optional.ofNullable(blockEntityRefreshes.poll());
        }

        long joinedTick() {
            return joinedTick;
        }

        int overlayPass() {
            return overlayPass;
        }

        void overlayPass(int pass) {
            overlayPass = pass;
        }

        ReturnPoint returnPoint() {
            return returnPoint;
        }
    }
}
