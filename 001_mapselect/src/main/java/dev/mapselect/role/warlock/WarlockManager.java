package dev.mapselect.role.warlock;

import dev.mapselect.network.role.warlock.WarlockKillPayload;
import dev.mapselect.network.role.warlock.WarlockMarkPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Warlock's payload types: its uses come from clients. The first commit shows no more of this
 * role's server side, so nothing else is registered.
 */
public final class WarlockManager {
    private WarlockManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(WarlockMarkPayload.ID, WarlockMarkPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(WarlockKillPayload.ID, WarlockKillPayload.CODEC);
    }
}
