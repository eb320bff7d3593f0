/*
 * Stores and finds train presets by passing each call to PresetStorage with the trains folder, so
 * names, file layout and JSON handling match the map presets.
 */
package dev.mapselect.preset.train;

import dev.mapselect.preset.map.PresetStorage;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * Train presets, one JSON file each in gexpress/presets/trains in the world folder.
 */
public final class TrainPresetStorage {
    private TrainPresetStorage() {
    }

    public static List<String> list(MinecraftServer server) throws IOException {
        return PresetStorage.names(folder(server));
    }

    /**
     * The preset, or null when no preset has that name.
     */
    public static TrainPreset load(MinecraftServer server, String name) throws IOException {
        return PresetStorage.read(folder(server), name, TrainPreset.class);
    }

    /**
     * Scans the folder on each call. The match is exact and case-sensitive, and only names that
     * pass PresetStorage's name check can be found.
     */
    public static boolean exists(MinecraftServer server, String name) throws IOException {
        return list(server).contains(name);
    }

    /**
     * Throws an IOException for an invalid name, and creates the folder if needed before writing.
     */
    public static void save(MinecraftServer server, String name, TrainPreset preset) throws IOException {
        PresetStorage.write(folder(server), name, preset);
    }

    public static Map<String, String> readAll(MinecraftServer server) throws IOException {
        return PresetStorage.readAll(folder(server));
    }

    private static Path folder(MinecraftServer server) {
        return PresetStorage.folder(server, "trains");
    }
}
