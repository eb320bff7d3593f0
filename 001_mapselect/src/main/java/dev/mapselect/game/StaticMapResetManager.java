package dev.mapselect.game;

import dev.doctor4t.wathe.api.event.GameEvents;
import dev.mapselect.preset.map.MapPreset;
import dev.mapselect.preset.map.PresetStorage;
import dev.mapselect.weather.MapWeatherComponent;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A static map (one whose preset plays on a static area rather than the train) is put back as it
 * was after each round: while its round runs, the first original state of every block that
 * changes is kept, and when the round ends those blocks are restored.
 */
public final class StaticMapResetManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("gexpress");
    private static final Map<class_5321<class_1937>, Map<class_2338, class_2680>> ORIGINALS = new ConcurrentHashMap<>();

    private StaticMapResetManager() {
    }

    public static void register() {
        GameEvents.ON_FINISH_INITIALIZE.register((world, game) -> {
            if (world instanceof class_3218 serverWorld && isStaticMap(serverWorld)) {
                ORIGINALS.put(world.method_27983(), new LinkedHashMap<>());
            }
        });
        GameEvents.ON_FINISH_FINALIZE.register((world, game) -> {
            // Removed first, so the restoring writes below are not recorded again.
            Map<class_2338, class_2680> originals = ORIGINALS.remove(world.method_27983());
            if (originals != null) originals.forEach((pos, state) -> world.method_8652(pos, state, 3));
        });
    }

    /**
     * Called before a block of the world changes to the given state; only its first original is
     * kept, and a write that changes nothing is ignored.
     */
    public static void captureOriginal(class_3218 world, class_2338 pos, class_2680 state) {
        Map<class_2338, class_2680> originals = world == null ? null : ORIGINALS.get(world.method_27983());
        if (originals == null || pos == null) return;
        class_2680 original = world.method_8320(pos);
        if (original != state) originals.putIfAbsent(pos.method_10062(), original);
    }

    private static boolean isStaticMap(class_3218 world) {
        MapWeatherComponent weather = MapWeatherComponent.KEY.getNullable(world);
        String map = weather == null ? null : weather.getCurrentMapName();
        if (map == null || map.isBlank()) return false;
        try {
            MapPreset preset = PresetStorage.load(world.method_8503(), map);
            return preset != null && preset.playAreaMode == MapPreset.PlayAreaMode.STATIC;
        } catch (IOException e) {
            LOGGER.warn("Could not read map preset {} for the static map reset.", map, e);
            return false;
        }
    }
}
