// Stand-in for the game mod's game mode: how a round starts, runs each tick and ends. This one is the plain murder
// game: one killer, a vigilante from three players on, civilians for the rest; the round ends when its time runs
// out, when no killer or no innocent is left alive, or when a loose end wins.
package dev.doctor4t.wathe.api;

import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.cca.GameTimeComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1934;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class GameMode {
    public final class_2960 identifier;
    /** The round's length in minutes, unless a start asks for another. */
    public final int defaultStartTime;

    public GameMode(class_2960 identifier, int defaultStartTime) {
        this.identifier = identifier;
        this.defaultStartTime = defaultStartTime;
    }

    /** Gives the players their roles as the round begins. */
    public void initializeGame(class_3218 world, GameWorldComponent game, List<class_3222> players) {
        game.clearRoleMap();
        List<class_3222> shuffled = new ArrayList<>(players);
        Collections.shuffle(shuffled);
        for (int i = 0; i < shuffled.size(); i++) {
            game.addRole(shuffled.get(i), i == 0 ? WatheRoles.KILLER : i == 1 && shuffled.size() >= 3 ? WatheRoles.VIGILANTE : WatheRoles.CIVILIAN);
        }
    }

    /**
     * Runs while the round is starting or active: a starting round is initialized, an active one loses a tick of
     * time and ends once a side has won.
     */
    public void tickServerGameLoop(class_3218 world, GameWorldComponent game) {
        if (game.getGameStatus() == GameWorldComponent.GameStatus.STARTING) {
            GameFunctions.initializeGame(world);
            return;
        }
        if (game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) return;
        GameTimeComponent time = GameTimeComponent.KEY.get(world);
        time.tick();
        GameFunctions.WinStatus status = winStatus(world, game, time);
        if (status != GameFunctions.WinStatus.NONE) {
            GameRoundEndComponent.KEY.get(world).setRoundEndData(world.method_18456(), status);
            GameFunctions.stopGame(world);
        }
    }

    /** Ends the round for the players: they play on in adventure mode. */
    public void finalizeGame(class_3218 world, GameWorldComponent game) {
        for (class_3222 player : world.method_18456()) {
            if (game.getRole(player) != null) player.method_7336(class_1934.field_9216);
        }
    }

    private static GameFunctions.WinStatus winStatus(class_3218 world, GameWorldComponent game, GameTimeComponent time) {
        if (game.getLooseEndWinner() != null) return GameFunctions.WinStatus.LOOSE_END;
        if (!time.hasTime()) return GameFunctions.WinStatus.TIME;
        boolean killerAlive = false;
        boolean innocentAlive = false;
        for (class_3222 player : world.method_18456()) {
            Role role = game.getRole(player);
            if (role == null || !GameFunctions.isPlayerAliveAndSurvival(player)) continue;
            killerAlive |= role.canUseKiller();
            innocentAlive |= role.isInnocent();
        }
        if (!killerAlive) return GameFunctions.WinStatus.PASSENGERS;
        return innocentAlive ? GameFunctions.WinStatus.NONE : GameFunctions.WinStatus.KILLERS;
    }
}
