package dev.mapselect.role.cupid;

import dev.mapselect.network.role.cupid.CupidUsePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Cupid's payload types: its uses come from clients. The first commit shows no more of this role's
 * server side, so nothing else is registered.
 */
public final class CupidManager {
    private CupidManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(CupidUsePayload.ID, CupidUsePayload.CODEC);
    }
}
