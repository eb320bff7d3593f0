package dev.mapselect.role.harlequin;

import dev.mapselect.network.role.harlequin.TricksterDancingCartsPayload;
import dev.mapselect.network.role.harlequin.TricksterSkinSwapPayload;
import dev.mapselect.network.role.harlequin.TricksterUsePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The payload types of the Harlequin, whose payloads name it the Trickster: its uses come from
 * clients and its states and feeds go to them. The first commit shows no more of this role's
 * server side, so nothing else is registered.
 */
public final class HarlequinManager {
    private HarlequinManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(TricksterUsePayload.ID, TricksterUsePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TricksterSkinSwapPayload.ID, TricksterSkinSwapPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TricksterDancingCartsPayload.ID, TricksterDancingCartsPayload.CODEC);
    }
}
