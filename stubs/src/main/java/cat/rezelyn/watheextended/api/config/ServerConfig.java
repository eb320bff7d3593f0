// Stand-in for the extended game mod's server settings, as "key" = value text: the role loader's turned-off roles
// ("hml.disabled") and modifiers ("hml.disabledModifiers"), as comma-separated ids, which it reads from and writes to
// the role loader's settings, and any other key kept as it is given.
package cat.rezelyn.watheextended.api.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import org.agmas.harpymodloader.config.HarpyModLoaderConfig;

public final class ServerConfig {
    private static final Map<String, String> OTHER = new LinkedHashMap<>();

    private ServerConfig() {
    }

    /** Every setting as it stands. */
    public static class_2487 buildSnapshot(class_3218 world) {
        class_2487 snapshot = new class_2487();
        OTHER.forEach(snapshot::method_10582);
        HarpyModLoaderConfig config = HarpyModLoaderConfig.HANDLER.instance();
        snapshot.method_10582("hml.disabled", String.join(",", config.disabled));
        snapshot.method_10582("hml.disabledModifiers", String.join(",", config.disabledModifiers));
        return snapshot;
    }

    /** Sets the given settings; the role loader's are saved to its file. */
    public static void applyChanges(Map<String, String> changes, class_3218 world) {
        HarpyModLoaderConfig config = HarpyModLoaderConfig.HANDLER.instance();
        changes.forEach((key, value) -> {
            switch (key) {
                case "hml.disabled" -> config.disabled = ids(value);
                case "hml.disabledModifiers" -> config.disabledModifiers = ids(value);
                default -> OTHER.put(key, value);
            }
        });
        HarpyModLoaderConfig.HANDLER.save();
    }

    /** Sends the settings to every client; the stand-in's clients keep no copy, so nothing is sent. */
    public static void broadcastToAll(MinecraftServer server) {
    }

    private static List<String> ids(String csv) {
        return new ArrayList<>(Arrays.stream(csv.split(",")).map(String::strip).filter(id -> !id.isEmpty()).toList());
    }
}
