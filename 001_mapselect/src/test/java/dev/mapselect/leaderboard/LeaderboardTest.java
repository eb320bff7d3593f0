/*
 * Covers the leaderboard admin command, what a placed leaderboard panel sends to its viewers, and
 * the stat and category rules. Commands run through GexpressTestHost, and each assertion reads the
 * last chat message the command produced. The panel test places the block, changes a stat, ticks,
 * and reads the payloads Bob received. The Rules tests use LeaderboardPlayerStats and
 * LeaderboardCategory directly, without a player.
 */
package dev.mapselect.leaderboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.network.leaderboard.LeaderboardDisplayPayload;
import dev.mapselect.network.leaderboard.LeaderboardScrollPayload;
import dev.mapselect.network.leaderboard.LeaderboardSnapshotPayload;
import dev.mapselect.registry.MapSelectBlocks;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * /g admin leaderboard on the world's stats, and what a leaderboard panel's viewers receive.
 */
class LeaderboardTest extends ServerTest {

    /**
     * Returns only the most recent message, so each assertion sees just the reply to the command
     * it ran.
     */
    private String run(Player player, String command) {
        GexpressTestHost.run(server, player, command);
        return player.messages.getLast();
    }

    @Nested
    class Jobs {
        @Test
        void setsGetsAndResetsStatsAndRefusesAnUnknownStat() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            assertEquals("Set kills for 1 player(s); last resulting value: 5.", run(alice, "g admin leaderboard set Alice kills 5"));
            // get lists all eight stats in a fixed order; each is at 0 except the one just set.
            assertEquals("Alice: kills=5, wins=0, killer_wins=0, neutral_wins=0, civilian_wins=0, current_win_streak=0, "
                    + "longest_win_streak=0, longest_alive_seconds=0", run(alice, "g admin leaderboard get Alice"));
            assertEquals("Unknown leaderboard stat 'bogus'. Use: kills, wins, killer_wins, neutral_wins, civilian_wins, "
                    + "current_win_streak, longest_win_streak, longest_alive_seconds", run(alice, "g admin leaderboard set Alice bogus 1"));
            // reset clears every stat, which the following get confirms when kills reads 0 again.
            assertEquals("Reset all leaderboard stats for 1 player(s).", run(alice, "g admin leaderboard reset Alice"));
            assertEquals(true, run(alice, "g admin leaderboard get Alice").startsWith("Alice: kills=0,"));
        }

        @Test
        void aPanelsViewersReceiveTheStatsAndTheirDisplay() {
            class_2338 panel = new class_2338(0, 64, 0);
            // The panel block is placed at 0,64,0 before anyone joins, and the tick after the stat
            // change is what delivers the snapshot to Bob.
            server.method_30002().method_8652(panel, MapSelectBlocks.LEADERBOARD.method_9564(), 3);
            Player alice = GexpressTestHost.join(server, "Alice", true);
            Player bob = GexpressTestHost.join(server, "Bob", false);
            run(alice, "g admin leaderboard set Alice kills 5");
            server.tick();

            LeaderboardSnapshotPayload.Entry entry = bob.last(LeaderboardSnapshotPayload.class).entries().stream()
                    .filter(e -> e.name().equals("Alice")).findFirst().orElseThrow();
            assertEquals(5, entry.kills());
            // Alice's entry carries the 5 kills set by the command, and with those stats her level
            // is 1.
            assertEquals(1, entry.level());
            ServerPlayNetworking.receive(bob.entity, new LeaderboardScrollPayload(panel, 3));
            server.tick();
            assertEquals(new LeaderboardDisplayPayload(panel, LeaderboardCategory.KILLS, 0), bob.last(LeaderboardDisplayPayload.class));
        }
    }

    @Nested
    class Rules {
        @Test
        void statsNeverGoBelowZeroAndStreaksStayConsistent() {
            LeaderboardPlayerStats stats = new LeaderboardPlayerStats();
            stats.set(LeaderboardStat.KILLS, 3);
            // set returns the stored value, so setting -4 shows the floor at 0 directly.
            assertEquals(0, stats.set(LeaderboardStat.KILLS, -4));
            stats.recordRound(true, "neutral");
            stats.recordRound(true, "killer");
            // Two wins in a row raise the longest streak to 2, and only the win recorded as killer
            // counts toward KILLER_WINS.
            assertEquals(2, stats.value(LeaderboardStat.LONGEST_WIN_STREAK));
            assertEquals(1, stats.value(LeaderboardStat.KILLER_WINS));
            stats.recordRound(false, "civilian");
            // A loss resets the current streak to 0 but leaves the longest streak at 2.
            assertEquals(0, stats.value(LeaderboardStat.CURRENT_WIN_STREAK));
            stats.set(LeaderboardStat.LONGEST_WIN_STREAK, 1);
            stats.set(LeaderboardStat.CURRENT_WIN_STREAK, 4);
            // Setting the current streak to 4, above a longest streak of 1, lifts the longest
            // streak to 4, so the longest never sits below the current.
            assertEquals(4, stats.value(LeaderboardStat.LONGEST_WIN_STREAK));
        }

        @Test
        void categoriesCycleBothWays() {
            // Cycling forward from the last category wraps to the first, byOrdinal(-1) wraps to
            // the last, and KILLS.cycle(2) landing on WINS places WINS two steps after KILLS.
            assertEquals(LeaderboardCategory.KILLS, LeaderboardCategory.LONGEST_ALIVE.cycle(1));
            assertEquals(LeaderboardCategory.LONGEST_ALIVE, LeaderboardCategory.byOrdinal(-1));
            assertEquals(LeaderboardCategory.WINS, LeaderboardCategory.KILLS.cycle(2));
        }
    }
}
