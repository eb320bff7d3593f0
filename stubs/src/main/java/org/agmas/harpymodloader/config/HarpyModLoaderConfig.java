// Stand-in for the role loader's settings: how many modifier rounds each killer brings, and the roles and
// modifiers that are turned off (by id). Kept in harpymodloader.json in the config folder.
package org.agmas.harpymodloader.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class HarpyModLoaderConfig {
    public static final Handler HANDLER = new Handler();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public int modifierMultiplier = 1;
    public List<String> disabled = new ArrayList<>();
    public List<String> disabledModifiers = new ArrayList<>();

    /** Loads and saves the settings, and holds them. */
    public static final class Handler {
        private HarpyModLoaderConfig instance = new HarpyModLoaderConfig();

        public HarpyModLoaderConfig instance() {
            return instance;
        }

        /** Reads the file; without one, the defaults stand. */
        public void load() {
            try {
                if (Files.exists(path())) instance = GSON.fromJson(Files.readString(path()), HarpyModLoaderConfig.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public void save() {
            try {
                Files.createDirectories(path().getParent());
                Files.writeString(path(), GSON.toJson(instance));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private static Path path() {
            return FabricLoader.getInstance().getConfigDir().resolve("harpymodloader.json");
        }
    }
}
