package dev.mapselect.role.seer;

import dev.mapselect.network.role.seer.SeerCompareUsePayload;
import dev.mapselect.network.role.seer.SeerDeathPayload;
import dev.mapselect.network.role.seer.SeerSelectionPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Seer's payload types: its uses come from clients and its states and feeds go to them. The
 * first commit shows no more of this role's server side, so nothing else is registered.
 */
public final class SeerManager {
    private SeerManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(SeerCompareUsePayload.ID, SeerCompareUsePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SeerSelectionPayload.ID, SeerSelectionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SeerDeathPayload.ID, SeerDeathPayload.CODEC);
    }
}
