package dev.mapselect.client.preset;

import dev.mapselect.network.preset.GexpressPresetsSyncPayload;
import dev.mapselect.preset.map.MapPreset;
import dev.mapselect.preset.map.PresetStorage;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The map presets the server last sent, by name. Each sync replaces the whole set.
 */
public final class ClientPresetCache {
    private static final Logger LOGGER = LoggerFactory.getLogger("gexpress");
    private static Map<String, MapPreset> presets = Map.of();

    private ClientPresetCache() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(GexpressPresetsSyncPayload.ID, (payload, context) ->
                context.client().execute(() -> presets = parse(payload.presets(), MapPreset.class)));
    }

    /**
     * The presets by name, sorted; the map cannot be changed.
     */
    public static Map<String, MapPreset> snapshot() {
        return presets;
    }

    /**
     * Reads each preset's JSON; one that does not parse is left out, so the others still show.
     */
    static <T> Map<String, T> parse(Map<String, String> json, Class<T> type) {
        Map<String, T> parsed = new TreeMap<>();
        for (Map.Entry<String, String> entry : json.entrySet()) {
            try {
                parsed.put(entry.getKey(), PresetStorage.parse(entry.getValue(), type));
            } catch (IOException e) {
                LOGGER.warn("Skipping the preset {} the server sent: {}", entry.getKey(), e.getMessage());
            }
        }
        return Collections.unmodifiableMap(parsed);
    }
}
