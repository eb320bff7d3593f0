package dev.mapselect.task;

import dev.mapselect.network.game.FreshAirAmbienceStatePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The fresh air areas: the server tells a client whether its player hears the outside ambience,
 * and the client keeps that as its local flag.
 */
public final class FreshAirAreaManager {
    /**
     * On a client: whether the outside ambience plays for the local player.
     */
    private static volatile boolean clientLocalFreshAirAmbience;

    private FreshAirAreaManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(FreshAirAmbienceStatePayload.ID, FreshAirAmbienceStatePayload.CODEC);
    }

    public static void setClientLocalFreshAirAmbience(boolean playOutsideAmbience) {
        clientLocalFreshAirAmbience = playOutsideAmbience;
    }
}
