package dev.mapselect.preset.map;

import java.io.IOException;
import java.nio.file.Files;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the map and train preset folders when a server starts, so a fresh world has the places
 * where its presets go. The add-on ships no preset of its own.
 */
public final class DefaultMapPresets {
    private static final Logger LOGGER = LoggerFactory.getLogger("gexpress");

    private DefaultMapPresets() {
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            try {
                Files.createDirectories(PresetStorage.folder(server, "maps"));
                Files.createDirectories(PresetStorage.folder(server, "trains"));
            } catch (IOException e) {
                LOGGER.error("Could not create the preset folders", e);
            }
        });
    }
}
