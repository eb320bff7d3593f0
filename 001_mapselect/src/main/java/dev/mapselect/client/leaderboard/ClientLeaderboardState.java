package dev.mapselect.client.leaderboard;

import dev.mapselect.leaderboard.LeaderboardCategory;
import dev.mapselect.network.leaderboard.LeaderboardSnapshotPayload;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/** Latest leaderboard snapshot received by this client. */
public final class ClientLeaderboardState {
    private static List<LeaderboardSnapshotPayload.Entry> entries = List.of();

    private ClientLeaderboardState() {}

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(LeaderboardSnapshotPayload.ID,
            (payload, context) -> context.client().execute(() -> entries = payload.entries()));
        // Cleared on disconnect so the next server never shows old entries.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> entries = List.of());
    }

    public static List<LeaderboardSnapshotPayload.Entry> ranked(LeaderboardCategory category) {
        // A null category ranks by kills.
        LeaderboardCategory selected = category == null ? LeaderboardCategory.KILLS : category;
        return entries.stream()
            .filter(entry -> selected == LeaderboardCategory.LEVEL || value(entry, selected) > 0L)
            .sorted(Comparator
                .comparingLong((LeaderboardSnapshotPayload.Entry entry) -> value(entry, selected))
                .reversed()
                .thenComparing(LeaderboardSnapshotPayload.Entry::name, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(LeaderboardSnapshotPayload.Entry::playerId))
            .toList();
    }

    public static long value(LeaderboardSnapshotPayload.Entry entry, LeaderboardCategory category) {
        // A null entry or category counts as 0.
        if (entry == null || category == null) return 0L;
        return switch (category) {
            case KILLS -> entry.kills();
            case LEVEL -> entry.level();
            case WINS -> entry.wins();
            case KILLER_WINS -> entry.killerWins();
            case NEUTRAL_WINS -> entry.neutralWins();
            case CIVILIAN_WINS -> entry.civilianWins();
            case LONGEST_WIN_STREAK -> entry.longestWinStreak();
            case LONGEST_ALIVE -> entry.longestAliveTicks();
        };
    }
}
