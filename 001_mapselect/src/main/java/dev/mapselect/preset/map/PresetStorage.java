package dev.mapselect.preset.map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Map presets, one JSON file each in gexpress/presets/maps in the world folder. The helpers here
 * also serve the train presets, which sit beside them in gexpress/presets/trains.
 */
public final class PresetStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Preset names become file names, so only letters, digits, '_' and '-' are allowed.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-]{1,64}");
    private static final String SUFFIX = ".json";

    private PresetStorage() {
    }

    public static List<String> list(MinecraftServer server) throws IOException {
        return names(folder(server, "maps"));
    }

    /**
     * The preset, or null when no preset has that name.
     */
    public static MapPreset load(MinecraftServer server, String name) throws IOException {
        return read(folder(server, "maps"), name, MapPreset.class);
    }

    /**
     * Each preset's file text by name, as clients receive it.
     */
    public static Map<String, String> readAll(MinecraftServer server) throws IOException {
        return readAll(folder(server, "maps"));
    }

    public static boolean isValidName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    public static Path folder(MinecraftServer server, String kind) {
        return server.method_27050(class_5218.field_24188).resolve("gexpress").resolve("presets").resolve(kind);
    }

    /**
     * The names of the presets in the folder, sorted; a missing folder has none.
     */
    public static List<String> names(Path folder) throws IOException {
        List<String> names = new ArrayList<>();
        if (!Files.isDirectory(folder)) return names;
        try (Stream<Path> files = Files.list(folder)) {
            files.map(file -> file.getFileName().toString())
                    .filter(file -> file.endsWith(SUFFIX))
                    .map(file -> file.substring(0, file.length() - SUFFIX.length()))
                    .filter(PresetStorage::isValidName)
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .forEach(names::add);
        }
        return names;
    }

    /**
     * Null for a name that is not a preset file; a file that does not parse is an IOException.
     */
    public static <T> T read(Path folder, String name, Class<T> type) throws IOException {
        if (!isValidName(name)) return null;
        Path file = folder.resolve(name + SUFFIX);
        if (!Files.exists(file)) return null;
        try {
            return parse(Files.readString(file), type);
        } catch (IOException e) {
            throw new IOException(file.getFileName() + ": " + e.getMessage(), e);
        }
    }

    public static Map<String, String> readAll(Path folder) throws IOException {
        Map<String, String> presets = new LinkedHashMap<>();
        for (String name : names(folder)) {
            presets.put(name, Files.readString(folder.resolve(name + SUFFIX)));
        }
        return presets;
    }

    public static void write(Path folder, String name, Object preset) throws IOException {
        if (!isValidName(name)) throw new IOException("Invalid preset name '" + name + "'.");
        Files.createDirectories(folder);
        Files.writeString(folder.resolve(name + SUFFIX), GSON.toJson(preset));
    }

    public static <T> T parse(String json, Class<T> type) throws IOException {
        try {
            T preset = GSON.fromJson(json, type);
            if (preset == null) throw new IOException("The preset is empty.");
            return preset;
        } catch (JsonParseException | NumberFormatException e) {
            throw new IOException("Not a valid preset: " + e.getMessage(), e);
        }
    }
}
