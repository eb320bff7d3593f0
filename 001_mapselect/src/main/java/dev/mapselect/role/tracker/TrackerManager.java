package dev.mapselect.role.tracker;

import dev.mapselect.network.role.tracker.TrackerStatePayload;
import dev.mapselect.network.role.tracker.TrackerUsePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Tracker's payload types: its uses come from clients and its states and feeds go to them. The
 * first commit shows no more of this role's server side, so nothing else is registered.
 */
public final class TrackerManager {
    private TrackerManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(TrackerUsePayload.ID, TrackerUsePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TrackerStatePayload.ID, TrackerStatePayload.CODEC);
    }
}
