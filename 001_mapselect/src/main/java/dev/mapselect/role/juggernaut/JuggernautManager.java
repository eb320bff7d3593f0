package dev.mapselect.role.juggernaut;

import dev.mapselect.network.role.juggernaut.JuggernautDoorBreakPayload;
import dev.mapselect.network.role.juggernaut.JuggernautDoorDirectionPayload;
import dev.mapselect.network.role.juggernaut.JuggernautStagePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Juggernaut's payload types: its uses come from clients and its states and feeds go to them.
 * The first commit shows no more of this role's server side, so nothing else is registered.
 */
public final class JuggernautManager {
    private JuggernautManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(JuggernautDoorBreakPayload.ID, JuggernautDoorBreakPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(JuggernautDoorDirectionPayload.ID, JuggernautDoorDirectionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(JuggernautStagePayload.ID, JuggernautStagePayload.CODEC);
    }
}
