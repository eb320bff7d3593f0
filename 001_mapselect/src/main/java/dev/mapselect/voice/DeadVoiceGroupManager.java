package dev.mapselect.voice;

import dev.mapselect.network.voice.SpectatorVoiceGroupPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The voice groups of dead players and spectators. A client shifts its group with the spectator
 * voice group payload; no voice chat server is present here and no client code sends it yet, so
 * only its type is registered.
 */
public final class DeadVoiceGroupManager {
    private DeadVoiceGroupManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(SpectatorVoiceGroupPayload.ID, SpectatorVoiceGroupPayload.CODEC);
    }
}
