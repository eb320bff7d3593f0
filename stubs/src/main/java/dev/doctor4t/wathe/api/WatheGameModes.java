// Stand-in for the game mod's game modes: the murder game, and the list every game mode is registered into.
package dev.doctor4t.wathe.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

public final class WatheGameModes {
    public static final Map<class_2960, GameMode> GAME_MODES = new LinkedHashMap<>();
    public static final GameMode MURDER = registerGameMode(new GameMode(class_2960.method_60655("wathe", "murder"), 10));

    private WatheGameModes() {
    }

    /** Adds the game mode under its id; an id registered twice is refused. */
    public static <T extends GameMode> T registerGameMode(T gameMode) {
        if (GAME_MODES.putIfAbsent(gameMode.identifier, gameMode) != null) {
            throw new IllegalArgumentException("Game mode " + gameMode.identifier + " is already registered");
        }
        return gameMode;
    }
}
