package io.github.galrinia.glib.client.room;

import io.github.galrinia.glib.network.RoomLibrarySyncPayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * The server's room library as this client last received it. The server sends it in pages; the
 * rooms are replaced once every page of one send has arrived, so the list is never half old.
 */
public final class ClientRoomLibrary {
    private static List<RoomLibrarySyncPayload.Entry> rooms = List.of();
    private static long pendingRevision = -1L;
    private static RoomLibrarySyncPayload[] pendingPages = new RoomLibrarySyncPayload[0];

    private ClientRoomLibrary() {
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(RoomLibrarySyncPayload.ID, (payload, context) -> receive(payload));
    }

    /** The rooms in the server's order. */
    public static List<RoomLibrarySyncPayload.Entry> rooms() {
        return rooms;
    }

    private static void receive(RoomLibrarySyncPayload page) {
        // A page of another revision or page count starts a new send; pages of the one before are dropped.
        if (page.revision() != pendingRevision || page.pageCount() != pendingPages.length) {
            pendingRevision = page.revision();
            pendingPages = new RoomLibrarySyncPayload[page.pageCount()];
        }
        pendingPages[page.pageIndex()] = page;
        if (Arrays.stream(pendingPages).allMatch(Objects::nonNull)) {
            List<RoomLibrarySyncPayload.Entry> received = new ArrayList<>();
            for (RoomLibrarySyncPayload each : pendingPages) {
                received.addAll(each.rooms());
            }
            rooms = List.copyOf(received);
            pendingPages = new RoomLibrarySyncPayload[0];
        }
    }
}
