/*
 * Answers world-level questions for round logic: whether a server world takes part in the game,
 * whether it or another world has a round in progress, and whether a game component counts as in
 * progress. isGameWorld combines these checks, and hasOtherActiveGameWorld scans the worlds of the
 * same server through isActiveGameWorld.
 */
package dev.mapselect.game;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.weather.MapWeatherComponent;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

public final class GexpressWorlds {
    private static final String WORLDMANAGER_MOD_ID = "worldmanager";

    private GexpressWorlds() {
    }

    /**
     * The dimension key decides first: field_25179 is always a game world and field_25180 and
     * field_25181 never are. Any other world qualifies if it has a round in progress or a
     * non-blank current map name, or if the worldmanager mod is loaded, which alone makes every
     * such world count.
     */
    public static boolean isGameWorld(class_3218 world) {
        if (world == null) {
            return false;
        }

        class_5321<class_1937> key = world.method_27983();
        if (class_1937.field_25179.equals(key)) {
            return true;
        }
        if (class_1937.field_25180.equals(key) || class_1937.field_25181.equals(key)) {
            return false;
        }

        return isActiveGameWorld(world) || hasActiveMap(world)
                || FabricLoader.getInstance().isModLoaded(WORLDMANAGER_MOD_ID);
    }

    public static boolean isActiveGameWorld(class_3218 world) {
        return world != null && isActiveGame(GameWorldComponent.KEY.getNullable(world));
    }

    /**
     * Skips the given world itself, so a world's own round never makes this true; with no server
     * attached it returns false.
     */
    public static boolean hasOtherActiveGameWorld(class_3218 world) {
        if (world == null || world.method_8503() == null) {
            return false;
        }

        for (class_3218 otherWorld : world.method_8503().method_3738()) {
            if (otherWorld != null && otherWorld != world && isActiveGameWorld(otherWorld)) {
                return true;
            }
        }

        return false;
    }

    /**
     * STARTING and STOPPING count as in progress too, not only ACTIVE or isRunning.
     */
    public static boolean isActiveGame(GameWorldComponent game) {
        if (game == null) {
            return false;
        }

        return game.isRunning()
                || game.getGameStatus() == GameWorldComponent.GameStatus.STARTING
                || game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE
                || game.getGameStatus() == GameWorldComponent.GameStatus.STOPPING;
    }

    private static boolean hasActiveMap(class_3218 world) {
        MapWeatherComponent weather = MapWeatherComponent.KEY.getNullable(world);
        if (weather == null) {
            return false;
        }

        String currentMap = weather.getCurrentMapName();
        return currentMap != null && !currentMap.isBlank();
    }
}
