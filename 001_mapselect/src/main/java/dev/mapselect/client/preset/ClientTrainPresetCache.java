package dev.mapselect.client.preset;

import dev.mapselect.network.preset.GexpressTrainPresetsSyncPayload;
import dev.mapselect.preset.train.TrainPreset;

import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * The train presets the server last sent, by name. Each sync replaces the whole set.
 */
public final class ClientTrainPresetCache {
    private static Map<String, TrainPreset> presets = Map.of();

    private ClientTrainPresetCache() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(GexpressTrainPresetsSyncPayload.ID, (payload, context) ->
                context.client().execute(() -> presets = ClientPresetCache.parse(payload.presets(), TrainPreset.class)));
    }

    /**
     * The presets by name, sorted; the map cannot be changed.
     */
    public static Map<String, TrainPreset> snapshot() {
        return presets;
    }
}
