package dev.mapselect.skin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The skin shop's settings, gexpress-skin-shop.json in the config folder, kept as the JSON object
 * the file holds; clients receive it whole. A missing or unreadable file is an empty object.
 */
public final class SkinShopConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("gexpress");

    private static JsonObject config = new JsonObject();

    private SkinShopConfig() {
    }

    public static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("gexpress-skin-shop.json");
    }

    public static synchronized void load() {
        Path path = configPath();
        config = new JsonObject();
        if (!Files.exists(path)) return;
        try {
            JsonElement element = JsonParser.parseString(Files.readString(path));
            if (element.isJsonObject()) {
                config = element.getAsJsonObject();
            } else {
                LOGGER.error("{} is not a JSON object; the skin shop is empty", path);
            }
        } catch (IOException | JsonParseException e) {
            LOGGER.error("Could not load {}; the skin shop is empty", path, e);
        }
    }

    public static synchronized String json() {
        return config.toString();
    }

    /**
     * The Gcoins that the level's reward gives, from "levelRewards"; 0 when none is set.
     */
    public static synchronized int levelReward(int level) {
        JsonElement rewards = config.get("levelRewards");
        if (rewards == null || !rewards.isJsonObject()) return 0;
        JsonElement reward = rewards.getAsJsonObject().get(Integer.toString(level));
        try {
            return reward == null ? 0 : Math.max(0, reward.getAsInt());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
