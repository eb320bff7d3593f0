package dev.mapselect.command.game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.MapVariablesWorldComponent;
import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.game.AutomaticGameManager;
import dev.mapselect.network.game.AutoGameStatusPayload;

import discordbot.DiscordBotServer;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_238;

import org.agmas.harpymodloader.Harpymodloader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * /g game auto with the config pointing at the Discord endpoint's replacement on this machine,
 * and the automatic game runner that the window drives.
 */
class AutoGameCommandTest extends ServerTest {
    /**
     * Uses the same pattern and the system zone as the command's reply, so window() can rebuild
     * the expected text exactly.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm z").withZone(ZoneId.systemDefault());
    private static final List<String> DISCORD = new ArrayList<>();
    private static DiscordBotServer discord;

    @BeforeAll
    static void startDiscord() throws IOException {
        // Port 0 lets the system choose a free port. config() then reads the real address back
        // from the running stub.
        discord = DiscordBotServer.start(0, "bot-secret", DISCORD::add);
    }

    @AfterAll
    static void stopDiscord() {
        discord.close();
    }

    @Override
    protected String config() {
        // Both the endpoint and the shared secret must match the stub, or announcements would not
        // reach discord.announcements().
        return "{\"discordBotEndpoint\": \"" + discord.address() + "\", \"discordBotSecret\": \"bot-secret\"}";
    }

    @AfterEach
    void endAutoGame() {
        // Ends a leftover window so its static state does not open the server or start rounds in
        // the next test.
        if (AutomaticGameManager.isActive()) server.method_3734().method_44252(server.method_3739(), "g game auto end");
    }

    private static String window(Instant start, Instant end) {
        return "Automatic game announced from " + SHOWN.format(start) + " to " + SHOWN.format(end)
                + ". The server will open for repeated automatic games during this window.";
    }

    /** The announcement of the window with this start, once it has arrived. */
    private static JsonObject announcementOf(Instant start) throws InterruptedException {
        // Announcements arrive asynchronously, so this polls up to 100 times with 50 ms sleeps,
        // about five seconds, before failing. The match is on the ISO-8601 text of the start
        // Instant.
        for (int wait = 0; wait < 100; wait++) {
            for (JsonObject announcement : discord.announcements()) {
                if (announcement.get("start").getAsString().equals(start.toString())) return announcement;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No announcement of " + start);
    }

    @Nested
    class Jobs {
        @Test
        void announcesAWindowToDiscordShowsItAndEndsIt() throws InterruptedException {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            GexpressTestHost.run(server, alice, "g game auto 2098-06-01T20:00 2098-06-01T22:00");
            // The expected start is built in the system zone because the command reads date-times
            // as local time, and 7200 s is the two-hour window.
            Instant start = LocalDate.of(2098, 6, 1).atTime(20, 0).atZone(ZoneId.systemDefault()).toInstant();
            assertEquals(window(start, start.plusSeconds(7200)), alice.messages.getLast());
            JsonObject announced = announcementOf(start);
            assertEquals("Alice", announced.get("creator").getAsString());
            assertEquals(start.plusSeconds(7200).toString(), announced.get("end").getAsString());

            GexpressTestHost.run(server, alice, "g game auto");
            assertEquals("An automatic game is active. Use /g game auto end to stop it.", alice.messages.getLast());
            GexpressTestHost.run(server, alice, "g game auto end");
            assertEquals("Automatic game ended.", alice.messages.getLast());
        }

        @Test
        void refusesTimesItCannotRead() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            GexpressTestHost.run(server, alice, "g game auto foo bar");
            assertEquals("Invalid time 'foo'. Use HH:mm, yyyy-MM-ddTHH:mm, or an epoch timestamp.", alice.messages.getLast());
        }

        @Test
        void anOpenWindowWithSixReadyPlayersStartsARoundAndItsEndClosesTheServerToGuests() {
            // The ready area is set before anyone joins. The test then expects all six joined
            // players to count as ready.
            MapVariablesWorldComponent.KEY.get(server.method_30002()).setReadyArea(new class_238(-8, 60, -8, 8, 70, 8));
            Player alice = GexpressTestHost.join(server, "Alice", true);
            List<Player> guests = new ArrayList<>();
            for (String name : List.of("Bob", "Carol", "Dave", "Erin", "Frank")) guests.add(GexpressTestHost.join(server, name, false));
            long now = Instant.now().getEpochSecond();
            // Epoch seconds put the start a minute in the past, so the window is already open at
            // the first tick, and the end is an hour ahead.
            GexpressTestHost.run(server, alice, "g game auto " + (now - 60) + " " + (now + 3600));

            server.tick();
            assertEquals(List.of("Automatic game window opened.", "Automatic game found 6 ready players. Starting in 30s."),
                    alice.messages.subList(alice.messages.size() - 2, alice.messages.size()));
            // The guest's status payload is checked against the 30 s countdown and the six players
            // announced in chat.
            assertEquals(new AutoGameStatusPayload(true, 30, 6, 6), guests.getFirst().last(AutoGameStatusPayload.class));
            // 601 ticks is one tick past the 30 s countdown at the game's 20 ticks per second, so
            // the round must have started by now.
            for (int tick = 0; tick < 601; tick++) server.tick();
            GameWorldComponent game = GameWorldComponent.KEY.get(server.method_30002());
            assertEquals(GameWorldComponent.GameStatus.ACTIVE, game.getGameStatus());
            assertEquals(Harpymodloader.MODDED_GAMEMODE, game.getGameMode());
            // One role for each of the six ready players.
            assertEquals(6, game.getRoles().size());

            GexpressTestHost.run(server, alice, "g game auto end");
            // Only the five guests are kicked, and the operator stays. The kick message is second
            // to last because one more message follows it.
            assertEquals("Automatic game window ended early. Kicked 5 players.", alice.messages.get(alice.messages.size() - 2));
            GexpressTestHost.join(server, "Grace", false);
            // After the window ends, guests are refused, so Grace does not appear and Alice's
            // entity is the only one on the list.
            assertEquals(List.of(alice.entity), server.method_3760().method_14571());
        }
    }

    @Nested
    class Rules {
        @Test
        void aBareStartThatHasPassedTodayIsTomorrowAndTheEndFollowsIt() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            GexpressTestHost.run(server, alice, "g game auto 00:00 01:00");
            // 00:00 has always passed by the time the test runs, so the start rolls to the next
            // midnight, and 01:00 ends the window an hour later.
            Instant start = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant();
            assertEquals(window(start, start.plusSeconds(3600)), alice.messages.getLast());
        }

        @Test
        void aBareEndAtOrBeforeTheStartIsTheNextDay() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            // A bare 01:00 is at or before the 23:00 start, so it is moved to the next day. That
            // gives 2099-01-02 01:00, 7200 s after the start.
            GexpressTestHost.run(server, alice, "g game auto 2099-01-01T23:00 01:00");
            Instant start = LocalDate.of(2099, 1, 1).atTime(23, 0).atZone(ZoneId.systemDefault()).toInstant();
            assertEquals(window(start, start.plusSeconds(7200)), alice.messages.getLast());
        }

        @Test
        void tenDigitsAreEpochSecondsAndMoreAreMilliseconds() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            // The 10-digit value is read as seconds, 2099-01-01T00:00Z. The 13-digit value is
            // milliseconds, and it is 3,600,000 ms or one hour later, so the window ends at
            // 01:00Z.
            GexpressTestHost.run(server, alice, "g game auto 4070908800 4070912400000");
            assertEquals(window(Instant.parse("2099-01-01T00:00:00Z"), Instant.parse("2099-01-01T01:00:00Z")), alice.messages.getLast());
        }

        @Test
        void anAbsoluteEndBeforeTheStartIsRefused() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            // Both times carry a full date, so no next-day rollover applies and an earlier end is
            // refused.
            GexpressTestHost.run(server, alice, "g game auto 2099-01-01T22:00 2099-01-01T21:00");
            assertEquals("End time must be after start time.", alice.messages.getLast());
        }

        @Test
        void aWindowNeedsBothTimes() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            GexpressTestHost.run(server, alice, "g game auto 20:00");
            assertEquals("Usage: /g game auto <start> <end>. Example: /g game auto 20:00 22:00", alice.messages.getLast());
        }

        @Test
        void withoutADiscordEndpointEveryWindowIsRefused() {
            // A null reset drops the endpoint from the config, so the command refuses before it
            // parses or announces anything.
            GexpressTestHost.resetConfig(null);
            Player alice = GexpressTestHost.join(server, "Alice", true);
            GexpressTestHost.run(server, alice, "g game auto 2099-01-01T20:00 2099-01-01T22:00");
            assertEquals("The Discord bot endpoint is not configured for automatic game announcements.", alice.messages.getLast());
        }
    }
}
