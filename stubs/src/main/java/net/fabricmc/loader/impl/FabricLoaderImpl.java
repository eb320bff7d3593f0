// Stand-in for the Fabric loader: reads every fabric.mod.json on the classpath, names the config folder, then
// creates entrypoints on request (one instance per class, shared between keys) and lists the mods' mixin configs.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Only mods with a fabric.mod.json on the classpath count, unlike the Fabric loader, which also
 * lists built-in mods such as minecraft and java.
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final List<JsonObject> mods = new ArrayList<>();
    private final Map<String, Object> instances = new HashMap<>();
    private boolean mainStarted;

    private FabricLoaderImpl() {
        try {
            for (URL url : Collections.list(classLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static ClassLoader classLoader() {
        return FabricLoaderImpl.class.getClassLoader();
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods.stream().anyMatch(mod -> id.equals(mod.get("id").getAsString()));
    }

    /** Runs every main entrypoint, once per process, as the game does when it starts; later calls do nothing. */
    public synchronized void startMain() {
        if (mainStarted) return;
        mainStarted = true;
        getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    }

    /** The folder the system property fabric.configDir names, else "config" in the working folder. */
    @Override
    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.configDir", "config")).toAbsolutePath();
    }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject declared = mod.getAsJsonObject("entrypoints");
            if (declared == null || !declared.has(key)) continue;
            for (JsonElement entry : declared.getAsJsonArray(key)) {
                // An entry's adapter is ignored and only a no-argument constructor is used; the
                // Fabric loader's default adapter also takes Class::field references.
                String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    Object instance = instances.get(className);
                    if (instance == null) {
                        instance = Class.forName(className, true, classLoader()).getDeclaredConstructor().newInstance();
                        instances.put(className, instance);
                    }
                    entrypoints.add(type.cast(instance));
                } catch (ReflectiveOperationException | ClassCastException | LinkageError exception) {
                    throw new RuntimeException("Could not create entrypoint " + className + " of mod "
                            + mod.get("id").getAsString() + " for '" + key + "'", exception);
                }
            }
        }
        return entrypoints;
    }

    /** The mixin config file names the mods list. */
    List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : mods) {
            if (!mod.has("mixins")) continue;
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                // An entry's environment is ignored, so each config is listed on both sides,
                // unlike the Fabric loader.
                configs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
            }
        }
        return configs;
    }
}
