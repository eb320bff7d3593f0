/*
 * Registers the server-side payloads for the virtual-room library and sends the room summaries to
 * players as numbered pages. A player gets the list on join, on a rate-limited request, and from
 * broadcast, which also raises the shared revision stamped on every page. send caps the list,
 * splits it into pages and builds each page payload, whose constructor checks the page bounds.
 */
package io.github.galrinia.glib.network;

import io.github.galrinia.glib.api.room.VirtualRoom;
import io.github.galrinia.glib.room.RoomRuntime;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class RoomLibraryNetworking {
    /**
     * With 512 entries per page and 32 pages this is min(2048, 16384) = 2048, so a full sync is at
     * most 4 pages.
     */
    private static final int MAX_SYNCED_ROOMS = Math.min(
            2048, RoomLibrarySyncPayload.MAX_ENTRIES_PER_PAGE * RoomLibrarySyncPayload.MAX_PAGES
    );
    /**
     * Makes registerPayloads idempotent, because registering the same payload type twice would
     * fail.
     */
    private static final AtomicBoolean REGISTERED = new AtomicBoolean();
    /**
     * Holds the System.nanoTime of each player's last accepted request, keyed by UUID.
     */
    private static final Map<UUID, Long> LAST_REQUEST = new ConcurrentHashMap<>();
    private static long revision;

    private RoomLibraryNetworking() {}

    public static void registerPayloads() {
        if (!REGISTERED.compareAndSet(false, true)) return;
        PayloadTypeRegistry.playS2C().register(RoomLibrarySyncPayload.ID, RoomLibrarySyncPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RoomLibraryRequestPayload.ID, RoomLibraryRequestPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(RoomLibraryRequestPayload.ID, (payload, context) -> {
            long now = System.nanoTime();
            // Uses a one-element array because the compute lambda cannot assign a local variable.
            // compute runs atomically per key, so two requests that arrive together cannot both
            // pass.
            boolean[] accepted = {false};
            // Accept at most one request per player per second.
            LAST_REQUEST.compute(context.player().method_5667(), (ignored, previous) -> {
                // Returning the old timestamp keeps the window anchored to the last accepted
                // request. Rejected requests therefore do not extend it.
                if (previous != null && now - previous < 1_000_000_000L) return previous;
                accepted[0] = true;
                return now;
            });
            // The room list is built on the server thread, not on the network thread that
            // delivered the request.
            if (accepted[0]) context.server().execute(() -> send(context.player()));
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> send(handler.field_14140));
        // Dropping the entry on disconnect keeps the map limited to connected players and lets a
        // rejoining player request at once.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> LAST_REQUEST.remove(handler.field_14140.method_5667()));
    }

    public static void broadcast(MinecraftServer server) {
        // Raised before sending, so every page of this broadcast carries the same new revision.
        revision += 1L;
        for (class_3222 player : server.method_3760().method_14571()) {
            send(player);
        }
    }

    public static void send(class_3222 player) {
        // Skips clients that never registered the sync channel.
        if (!ServerPlayNetworking.canSend(player, RoomLibrarySyncPayload.ID)) return;
        final int totalRooms;
        final List<RoomLibrarySyncPayload.Entry> entries;
        try {
            List<VirtualRoom> compatible = RoomRuntime.compatibleRooms(player.method_5682());
            totalRooms = compatible.size();
            entries = compatible.stream()
                    .limit(MAX_SYNCED_ROOMS)
                    .map(RoomLibraryNetworking::entry)
                    .toList();
        } catch (IllegalStateException ignored) {
            return;
        }
        // Marks the list as cut when there are more compatible rooms than the 2048 that are sent.
        // totalRooms still reports the full count.
        boolean truncated = totalRooms > entries.size();
        // Ceiling division with a floor of 1. An empty library still sends one empty page, and
        // 1100 entries give (1100 + 511) / 512 = 3 pages covering 0–512, 512–1024 and 1024–1100.
        int pageCount = Math.max(1, (entries.size() + RoomLibrarySyncPayload.MAX_ENTRIES_PER_PAGE - 1)
                / RoomLibrarySyncPayload.MAX_ENTRIES_PER_PAGE);
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            int from = pageIndex * RoomLibrarySyncPayload.MAX_ENTRIES_PER_PAGE;
            int to = Math.min(entries.size(), from + RoomLibrarySyncPayload.MAX_ENTRIES_PER_PAGE);
            ServerPlayNetworking.send(player, new RoomLibrarySyncPayload(revision, pageIndex, pageCount, totalRooms,
                    truncated, entries.subList(from, to)));
        }
    }

    /**
     * Reduces a room to its id, name, dimensions and block and marker counts. The Entry
     * constructor checks the ranges of these values.
     */
    private static RoomLibrarySyncPayload.Entry entry(VirtualRoom room) {
        return new RoomLibrarySyncPayload.Entry(room.id().value(), room.displayName(), room.dimensions().width(),
                room.dimensions().height(), room.dimensions().depth(), room.blocks().size(), room.markers().size());
    }
}
