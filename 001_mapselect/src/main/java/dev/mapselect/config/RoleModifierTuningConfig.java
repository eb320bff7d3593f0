package dev.mapselect.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * How many of each role and modifier a round may hold and the chance that each is rolled, by
 * identifier, in gexpress-role-modifier-tuning.json in the config folder. An id with no entry
 * keeps the game's own maximum and a chance of 100%.
 */
public final class RoleModifierTuningConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("gexpress");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final int DEFAULT_CHANCE = 100;

    private static Tuning tuning = new Tuning();

    private RoleModifierTuningConfig() {
    }

    private static final class Tuning {
        Map<String, Entry> roles = new LinkedHashMap<>();
        Map<String, Entry> modifiers = new LinkedHashMap<>();
    }

    /**
     * A null max or chance is not set.
     */
    private static final class Entry {
        Integer max;
        Integer chance;
    }

    public static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("gexpress-role-modifier-tuning.json");
    }

    /**
     * A file that cannot be read leaves nothing tuned and is not overwritten.
     */
    public static synchronized void load() {
        Path path = configPath();
        tuning = new Tuning();
        if (!Files.exists(path)) return;
        try {
            Tuning read = GSON.fromJson(Files.readString(path), Tuning.class);
            if (read != null) {
                if (read.roles != null) tuning.roles = read.roles;
                if (read.modifiers != null) tuning.modifiers = read.modifiers;
            }
        } catch (IOException | JsonParseException e) {
            LOGGER.error("Could not load {}; no role or modifier is tuned", path, e);
        }
    }

    public static synchronized void save() {
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(tuning));
        } catch (IOException e) {
            LOGGER.error("Could not save {}", path, e);
        }
    }

    public static synchronized void setRoleMax(String id, int max) {
        entry(tuning.roles, id).max = Math.max(0, max);
    }

    /**
     * The tuned maximum, or null when the role keeps the game's own.
     */
    public static synchronized Integer getRoleMax(String id) {
        Entry entry = tuning.roles.get(id);
        return entry == null ? null : entry.max;
    }

    public static synchronized void setRoleChance(String id, int chance) {
        entry(tuning.roles, id).chance = clampChance(chance);
    }

    public static synchronized int getRoleChance(String id) {
        return chance(tuning.roles.get(id));
    }

    public static synchronized void setModifierMax(String id, int max) {
        entry(tuning.modifiers, id).max = Math.max(0, max);
    }

    public static synchronized void setModifierChance(String id, int chance) {
        entry(tuning.modifiers, id).chance = clampChance(chance);
    }

    public static synchronized int getModifierChance(String id) {
        return chance(tuning.modifiers.get(id));
    }

    private static Entry entry(Map<String, Entry> entries, String id) {
        return entries.computeIfAbsent(id, ignored -> new Entry());
    }

    private static int chance(Entry entry) {
        return entry == null || entry.chance == null ? DEFAULT_CHANCE : entry.chance;
    }

    private static int clampChance(int chance) {
        return Math.max(0, Math.min(100, chance));
    }
}
