package dev.mapselect.modifier;

import dev.mapselect.network.modifier.ShortSightedSyncPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Short-sighted modifier's sync to its holder's client. The first commit shows no more of it
 * than the payload, so only its type is registered.
 */
public final class ShortSightedTracker {
    private ShortSightedTracker() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(ShortSightedSyncPayload.ID, ShortSightedSyncPayload.CODEC);
    }
}
