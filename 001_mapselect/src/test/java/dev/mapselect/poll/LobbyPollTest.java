/*
 * Drives the lobby poll through the server. A player's client sends a create payload, other
 * players vote with /poll yes or /poll no, and once the one-second duration from config() has run
 * out the poll is announced as passed or failed. A passed role poll writes its value into
 * RoleModifierTuningConfig, and the role loader's ROLE_MAX then shows the same value. Assertions
 * read the last chat message or the last payload of a type that a player received, and join's last
 * argument is true for operators such as Alice.
 */
package dev.mapselect.poll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.config.RoleModifierTuningConfig;
import dev.mapselect.network.poll.LobbyPollBuilderOpenPayload;
import dev.mapselect.network.poll.LobbyPollCreatePayload;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.role.RoleModifierTuningBridge;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.agmas.harpymodloader.Harpymodloader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * /poll, the poll a player's client creates, the votes and the poll's end, with polls that last
 * one second. Creators are operators, who skip the cooldown, unless the cooldown is the point.
 */
class LobbyPollTest extends ServerTest {
    @Override
    protected String config() {
        return "{\"lobbyPollDurationSeconds\": 1}";
    }

    @BeforeEach
    void applyTuning() {
        // Reloads the tuning config and pushes its maxima to the role loader before each test, so
        // that getRoleMax and ROLE_MAX start out agreeing with the config.
        RoleModifierTuningConfig.load();
        RoleModifierTuningBridge.applyConfiguredMaxima();
    }

    private void create(Player creator, String type, String id, String setting, int value) {
        // Hands the payload to the server as if the creator's client had sent it; the tick that
        // follows lets the server act on it before the test reads any messages.
        ServerPlayNetworking.receive(creator.entity, new LobbyPollCreatePayload(type, id, setting, value));
        server.tick();
    }

    /** Runs the server past the poll's deadline. */
    private void waitOut() {
        // 25 ticks is 1.25 seconds at the server's 20 ticks a second, a quarter of a second past
        // the poll's one second.
        for (int tick = 0; tick < 25; tick++) server.tick();
    }

    @Nested
    class Jobs {
        @Test
        void pollOpensTheBuilder() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            GexpressTestHost.run(server, alice, "poll");
            assertEquals(new LobbyPollBuilderOpenPayload(), alice.last(LobbyPollBuilderOpenPayload.class));
        }

        @Test
        void aCreatedPollPassesOnItsVotesAndTheTuningIsAppliedAtItsDeadline() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            Player bob = GexpressTestHost.join(server, "Bob", false);
            Player carol = GexpressTestHost.join(server, "Carol", false);
            create(alice, "role", "gexpress:rat", "amount", 2);
            // Bob did not create the poll, yet he is told of it with the setting's readable name
            // and value.
            assertEquals("Alice started a lobby poll: Role Rat amount should be 2", bob.messages.getLast());

            GexpressTestHost.run(server, bob, "poll yes");
            assertEquals("Vote recorded: Yes.", bob.messages.getLast());
            GexpressTestHost.run(server, carol, "poll no");
            assertEquals("Vote recorded: No.", carol.messages.getLast());

            waitOut();
            // The result is announced at the deadline and not when the votes come in; after that,
            // both stores hold the new maximum of 2.
            assertEquals("Lobby poll passed: Role Rat amount should be 2", carol.messages.getLast());
            assertEquals(2, RoleModifierTuningConfig.getRoleMax("gexpress:rat"));
            assertEquals(2, Harpymodloader.ROLE_MAX.get(MapSelectRoles.RAT_ID));
        }

        @Test
        void aVoteWithoutAPollIsRefused() {
            Player bob = GexpressTestHost.join(server, "Bob", false);
            GexpressTestHost.run(server, bob, "poll yes");
            assertEquals("There is no active lobby poll.", bob.messages.getLast());
        }
    }

    @Nested
    class Rules {
        @Test
        void halfTheOnlinePlayersIsNoMajoritySoThePollFailsAtItsDeadline() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            Player bob = GexpressTestHost.join(server, "Bob", false);
            GexpressTestHost.join(server, "Carol", false);
            GexpressTestHost.join(server, "Dave", false);
            // The chance value 40 appears in the announcement as "40%".
            create(alice, "role", "gexpress:veteran", "chance", 40);
            GexpressTestHost.run(server, bob, "poll yes");

            waitOut();
            // The test counts this as half of the four online players, which is not more than
            // half, so the poll fails.
            assertEquals("Lobby poll failed: Role Veteran chance should be 40%", bob.messages.getLast());
            // A failed poll writes nothing: the veteran still has no maximum, and its chance stays
            // at 100.
            assertNull(RoleModifierTuningConfig.getRoleMax("gexpress:veteran"));
            assertEquals(100, RoleModifierTuningConfig.getRoleChance("gexpress:veteran"));
        }

        @Test
        void aCreatorWaitsOutTheCooldownWhileAnOperatorDoesNot() {
            Player erin = GexpressTestHost.join(server, "Erin", false);
            Player alice = GexpressTestHost.join(server, "Alice", true);
            create(erin, "role", "gexpress:sniffer", "chance", 50);
            waitOut();

            GexpressTestHost.run(server, erin, "poll");
            // 26 ticks have run since Erin's poll was made (one for create, 25 for waitOut), about
            // 1.3 seconds, and the remaining wait is shown rounded up as 299s.
            assertEquals("You can make another poll in 299s.", erin.messages.getLast());
            GexpressTestHost.run(server, alice, "poll");
            // Alice is an operator, so /poll opens the builder for her right after Erin's poll.
            assertEquals(new LobbyPollBuilderOpenPayload(), alice.last(LobbyPollBuilderOpenPayload.class));
        }
    }
}
