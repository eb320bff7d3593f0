package dev.mapselect.role.snitch;

import dev.mapselect.network.role.snitch.SnitchProgressPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Snitch's payload types: its states and feeds go to clients. The first commit shows no more
 * of this role's server side, so nothing else is registered.
 */
public final class SnitchManager {
    private SnitchManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(SnitchProgressPayload.ID, SnitchProgressPayload.CODEC);
    }
}
