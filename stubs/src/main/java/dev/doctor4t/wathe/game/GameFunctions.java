// Stand-in for the game mod's round functions: whether players are alive in the round, the players waiting in the
// ready area, killing a player (their body stays, they watch as spectators), and starting and ending a round.
// A round is started by giving the world's game component a game mode and the status STARTING: the game mode's loop
// then initializes it (initializeGame) and runs each tick until stopGame; the next tick finalizes it.
package dev.doctor4t.wathe.game;

import dev.doctor4t.wathe.api.event.AllowPlayerDeath;
import dev.doctor4t.wathe.api.event.GameEvents;
import dev.doctor4t.wathe.cca.GameTimeComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.MapVariablesWorldComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.index.WatheEntities;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1934;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public final class GameFunctions {
    private GameFunctions() {
    }

    public static boolean isPlayerAliveAndSurvival(class_1657 player) {
        return player != null && player.method_5805() && !isPlayerSpectatingOrCreative(player);
    }

    public static boolean isPlayerSpectatingOrCreative(class_1657 player) {
        return player.method_7325() || player.method_7337();
    }

    /** The players alive in the world's ready area; none when the map has no ready area. */
    public static List<class_3222> getReadyPlayers(class_3218 world) {
        MapVariablesWorldComponent map = MapVariablesWorldComponent.KEY.get(world);
        class_238 readyArea = map.getReadyArea();
        if (readyArea == null) return List.of();
        return world.method_18766(player -> isPlayerAliveAndSurvival(player) && readyArea.method_1006(player.method_19538()));
    }

    public static int getReadyPlayerCount(class_3218 world) {
        return getReadyPlayers(world).size();
    }

    /**
     * Kills the player unless a listener of AllowPlayerDeath refuses: a body is left where they stood if asked, and
     * they watch the rest of the round as spectators.
     */
    public static void killPlayer(class_3222 victim, boolean spawnBody, @Nullable class_3222 killer, class_2960 deathReason) {
        if (!isPlayerAliveAndSurvival(victim) || !AllowPlayerDeath.EVENT.invoker().allowDeath(victim, killer, deathReason)) return;
        if (spawnBody) {
            PlayerBodyEntity body = WatheEntities.PLAYER_BODY.method_5883(victim.method_51469());
            if (body != null) {
                body.setPlayerUuid(victim.method_5667());
                body.method_5808(victim.method_23317(), victim.method_23318(), victim.method_23321(), victim.method_36454(), 0);
                body.method_5847(victim.method_5791());
                victim.method_51469().method_8649(body);
            }
        }
        victim.method_7336(class_1934.field_9219);
    }

    /**
     * Begins the round: the ready players move by the map's offset into the play area, in adventure mode, and get
     * their roles from the game mode; the clock is set (to the game mode's length
     * unless a length was given), the round is active, and ON_FINISH_INITIALIZE fires.
     */
    public static void initializeGame(class_3218 world) {
        GameWorldComponent game = GameWorldComponent.KEY.get(world);
        List<class_3222> players = getReadyPlayers(world);
        class_2382 offset = MapVariablesWorldComponent.KEY.get(world).getPlayAreaOffset();
        for (class_3222 player : players) {
            player.method_14251(world, player.method_23317() + offset.method_10263(), player.method_23318() + offset.method_10264(),
                    player.method_23321() + offset.method_10260(), player.method_36454(), player.method_36455());
            player.method_7336(class_1934.field_9216);
        }
        game.getGameMode().initializeGame(world, game, players);
        GameTimeComponent time = GameTimeComponent.KEY.get(world);
        if (time.getResetTime() <= 0) time.setResetTime(GameConstants.getInTicks(game.getGameMode().defaultStartTime, 0));
        time.reset();
        game.setGameStatus(GameWorldComponent.GameStatus.ACTIVE);
        GameEvents.ON_FINISH_INITIALIZE.invoker().onPhase(world, game);
    }

    /** Ends a starting or active round: it stops now and is finalized on the next tick. */
    public static void stopGame(class_3218 world) {
        GameWorldComponent game = GameWorldComponent.KEY.get(world);
        if (game.isRunning()) game.setGameStatus(GameWorldComponent.GameStatus.STOPPING);
    }

    /** The game mode ends the round, ON_FINISH_FINALIZE fires, then the roles are cleared and the world is idle. */
    public static void finalizeGame(class_3218 world) {
        GameWorldComponent game = GameWorldComponent.KEY.get(world);
        game.getGameMode().finalizeGame(world, game);
        GameEvents.ON_FINISH_FINALIZE.invoker().onPhase(world, game);
        game.clearRoleMap();
        game.setGameStatus(GameWorldComponent.GameStatus.INACTIVE);
    }

    /** How a round was won. */
    public enum WinStatus {
        NONE,
        KILLERS,
        PASSENGERS,
        TIME,
        LOOSE_END
    }
}
