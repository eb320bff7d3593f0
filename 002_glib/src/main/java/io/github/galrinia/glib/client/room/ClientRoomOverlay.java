package io.github.galrinia.glib.client.room;

import io.github.galrinia.glib.network.RoomOverlayStatePayload;

import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The virtual-room overlay this client is shown, if any: the session it belongs to, where the room
 * is anchored in the world and its size. The server sets it when the player enters a room and
 * clears it when they leave.
 */
public final class ClientRoomOverlay {
    private static final Logger LOGGER = LoggerFactory.getLogger("G'Lib Virtual Rooms");
    private static RoomOverlayStatePayload active;

    private ClientRoomOverlay() {
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(RoomOverlayStatePayload.ID, (payload, context) -> receive(payload));
    }

    public static Optional<RoomOverlayStatePayload> active() {
        return Optional.ofNullable(active);
    }

    private static void receive(RoomOverlayStatePayload state) {
        if (state.active()) {
            active = state;
            LOGGER.info("Virtual-room overlay on: session {} at {} {} {}, {}x{}x{}", state.sessionId(), state.anchor().method_10263(),
                    state.anchor().method_10264(), state.anchor().method_10260(), state.width(), state.height(), state.depth());
        } else if (active != null && active.sessionId().equals(state.sessionId())) {
            // The end of another session, which this client is no longer shown, changes nothing.
            active = null;
            LOGGER.info("Virtual-room overlay off: session {}", state.sessionId());
        }
    }
}
