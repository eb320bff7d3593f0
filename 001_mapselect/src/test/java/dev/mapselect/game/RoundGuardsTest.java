/*
 * Exercises hooks on a running round through the game API and a ticked server. One test gives two
 * players the killer role and one the civilian role, then marks the round active. It checks that a
 * knife kill between the two killers is refused with a message to the attacker, while the same
 * kill on the civilian goes through. The other test starts a murder round with three players,
 * ticks once, stops the game, and checks the roster payload that each player receives.
 */
package dev.mapselect.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.doctor4t.wathe.api.WatheGameModes;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.MapVariablesWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.network.game.RoundEndRoleRosterPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_238;

import org.junit.jupiter.api.Test;

/**
 * The guards and hooks that act on a running round of the stand-in's game mod.
 */
class RoundGuardsTest extends ServerTest {

    @Test
    void aKillersKnifeCannotKillAnotherKillerButKillsACivilian() {
        Player alice = GexpressTestHost.join(server, "Alice", false);
        Player bob = GexpressTestHost.join(server, "Bob", false);
        Player carol = GexpressTestHost.join(server, "Carol", false);
        GameWorldComponent game = GameWorldComponent.KEY.get(server.method_30002());
        game.addRole(alice.entity, WatheRoles.KILLER);
        game.addRole(bob.entity, WatheRoles.KILLER);
        game.addRole(carol.entity, WatheRoles.CIVILIAN);
        // The status is set to ACTIVE only after all three roles are added, so the kill calls
        // below happen inside a live round.
        game.setGameStatus(GameWorldComponent.GameStatus.ACTIVE);

        GameFunctions.killPlayer(bob.entity, true, alice.entity, GameConstants.DeathReasons.KNIFE);
        // The refusal message goes to the attacker, so it is read from Alice's messages, and Bob
        // is still alive and in survival afterwards.
        assertEquals("You cannot melee-kill another killer.", alice.messages.getLast());
        assertTrue(GameFunctions.isPlayerAliveAndSurvival(bob.entity));
        GameFunctions.killPlayer(carol.entity, true, alice.entity, GameConstants.DeathReasons.KNIFE);
        assertFalse(GameFunctions.isPlayerAliveAndSurvival(carol.entity));
    }

    @Test
    void everyoneSeesTheRolesOfTheRoundWhenItEnds() {
        MapVariablesWorldComponent.KEY.get(server.method_30002()).setReadyArea(new class_238(-8, 60, -8, 8, 70, 8));
        List<Player> players = new ArrayList<>();
        for (String name : List.of("Alice", "Bob", "Carol")) players.add(GexpressTestHost.join(server, name, false));
        GameWorldComponent game = GameWorldComponent.KEY.get(server.method_30002());
        game.setGameMode(WatheGameModes.MURDER);
        game.setGameStatus(GameWorldComponent.GameStatus.STARTING);
        server.tick();
        // Right after the start tick, the last roster a player holds equals clear(), so the full
        // roster seen later can only come from stopping the game.
        assertEquals(RoundEndRoleRosterPayload.clear(), players.getFirst().last(RoundEndRoleRosterPayload.class));

        // Stopping the game and ticking once sends the roster. For every one of the three players,
        // it maps their UUID to a role id in the wathe namespace and to their profile name.
        GameFunctions.stopGame(server.method_30002());
        server.tick();
        RoundEndRoleRosterPayload roster = players.getFirst().last(RoundEndRoleRosterPayload.class);
        for (Player player : players) {
            assertTrue(roster.roleIds().get(player.entity.method_5667()).startsWith("wathe:"));
            assertEquals(player.entity.method_7334().getName(), roster.names().get(player.entity.method_5667()));
        }
        assertEquals(GameWorldComponent.GameStatus.INACTIVE, game.getGameStatus());
    }
}
