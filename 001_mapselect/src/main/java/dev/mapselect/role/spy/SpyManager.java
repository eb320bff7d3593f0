package dev.mapselect.role.spy;

import dev.mapselect.network.role.spy.SpyFeedPayload;
import dev.mapselect.network.role.spy.SpyListenPayload;
import dev.mapselect.network.role.spy.SpyListenStatePayload;
import dev.mapselect.network.role.spy.SpyStatusPayload;
import dev.mapselect.network.role.spy.SpyUsePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Spy's payload types: its uses come from clients and its states and feeds go to them. The
 * first commit shows no more of this role's server side, so nothing else is registered.
 */
public final class SpyManager {
    private SpyManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(SpyUsePayload.ID, SpyUsePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SpyListenPayload.ID, SpyListenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SpyStatusPayload.ID, SpyStatusPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SpyListenStatePayload.ID, SpyListenStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SpyFeedPayload.ID, SpyFeedPayload.CODEC);
    }
}
