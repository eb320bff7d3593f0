/*
 * Holds one flag that is set from the server's short-sighted sync payload and cleared on
 * disconnect, and other client code reads it through isShortSighted.
 */
package dev.mapselect.client.modifier.shortsighted;

import dev.mapselect.network.modifier.ShortSightedSyncPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/** Whether the server has told this client's player that they are Short-sighted. */
public final class ClientShortSightedState {
    /**
     * The flag is false until the first sync and again after a disconnect, so a new server starts
     * with the player not short-sighted.
     */
    private static boolean shortSighted;

    private ClientShortSightedState() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(ShortSightedSyncPayload.ID, (payload, context) ->
                context.client().execute(() -> shortSighted = payload.shortSighted()));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> shortSighted = false);
    }

    public static boolean isShortSighted() {
        return shortSighted;
    }
}
