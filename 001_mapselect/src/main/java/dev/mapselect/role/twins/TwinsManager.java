package dev.mapselect.role.twins;

import dev.mapselect.network.role.twins.TwinsSwapPayload;
import dev.mapselect.network.role.twins.TwinsVoiceRelayPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Twins's payload types: its uses come from clients and its states and feeds go to them. The
 * first commit shows no more of this role's server side, so nothing else is registered.
 */
public final class TwinsManager {
    private TwinsManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(TwinsSwapPayload.ID, TwinsSwapPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TwinsVoiceRelayPayload.ID, TwinsVoiceRelayPayload.CODEC);
    }
}
