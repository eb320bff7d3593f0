/*
 * Sends RoomOverlayStatePayload to single players so their client turns a session's overlay on or
 * off. begin sends the active state with the session's anchor and size; end sends the inactive
 * state, which the client acts on only while it still shows that session. Both skip players whose
 * client cannot receive the payload.
 */
package io.github.galrinia.glib.network;

import io.github.galrinia.glib.room.RoomRuntime;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

/**
 * Tells a client where a session's overlay begins and ends, with RoomOverlayStatePayload.
 */
public final class RoomOverlayNetworking {
    private static final AtomicBoolean REGISTERED = new AtomicBoolean();

    private RoomOverlayNetworking() {
    }

    public static void registerPayloads() {
        // Only the first call registers the payload type; later calls return at once.
        if (!REGISTERED.compareAndSet(false, true)) return;
        PayloadTypeRegistry.playS2C().register(RoomOverlayStatePayload.ID, RoomOverlayStatePayload.CODEC);
    }

    public static void begin(class_3222 player, RoomRuntime.OverlayInfo overlay) {
        if (!supported(player)) return;
        ServerPlayNetworking.send(player, new RoomOverlayStatePayload(overlay.sessionId(), true, overlay.anchor(),
                overlay.width(), overlay.height(), overlay.depth()));
    }

    public static void end(class_3222 player, RoomRuntime.OverlayInfo overlay) {
        if (!supported(player)) return;
        // ClientRoomOverlay matches an end on sessionId alone, so the anchor and zero size here
        // are never read.
        ServerPlayNetworking.send(player, new RoomOverlayStatePayload(overlay.sessionId(), false, overlay.anchor(), 0, 0, 0));
    }

    /** Whether the player's client can receive the overlay payloads. */
    public static boolean supported(class_3222 player) {
        return ServerPlayNetworking.canSend(player, RoomOverlayStatePayload.ID);
    }
}
