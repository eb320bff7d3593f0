/*
 * Holds the leaderboard data this client last got from the server: the list of player entries, and
 * a category and scroll offset for each panel origin. The receivers set up in register() write
 * this static state on the client thread, and a disconnect empties it. ranked() filters and sorts
 * the entries by one category's value. display() prefers what the server sent for a panel and
 * otherwise falls back to the panel's own settings.
 */
package dev.mapselect.client.leaderboard;

import dev.mapselect.leaderboard.LeaderboardCategory;
import dev.mapselect.network.leaderboard.LeaderboardDisplayPayload;
import dev.mapselect.network.leaderboard.LeaderboardSnapshotPayload;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

/** Latest leaderboard snapshot received by this client. */
public final class ClientLeaderboardState {
    /**
     * Replaced as a whole by each snapshot and reset to an empty list on disconnect, so ranked()
     * returns nothing until a snapshot arrives.
     */
    private static List<LeaderboardSnapshotPayload.Entry> entries = List.of();
    /** What this player sees on each panel, by the panel's origin, in displayWorld. */
    private static final Map<class_2338, DisplayState> DISPLAYS = new HashMap<>();
    /**
     * Compared by reference in displays(); it starts null.
     */
    private static class_1937 displayWorld;

    private ClientLeaderboardState() {}

    public static void register() {
        // execute() runs the update on the client thread, so the static fields are only written
        // there.
        ClientPlayNetworking.registerGlobalReceiver(LeaderboardSnapshotPayload.ID,
            (payload, context) -> context.client().execute(() -> entries = payload.entries()));
        ClientPlayNetworking.registerGlobalReceiver(LeaderboardDisplayPayload.ID, (payload, context) -> context.client().execute(() ->
                displays(context.client().field_1687).put(payload.origin(), new DisplayState(payload.category(), payload.scrollOffset()))));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            entries = List.of();
            // displayWorld is kept, but the next world change clears the map again anyway.
            DISPLAYS.clear();
        });
    }

    /**
     * The category and scroll offset this player sees on the panel at origin: the last the server
     * sent for it, else the panel's own. A change of world forgets what was sent for the last.
     */
    public static DisplayState display(class_1937 world, class_2338 origin, LeaderboardCategory category, int scrollOffset) {
        DisplayState sent = origin == null ? null : displays(world).get(origin);
        // Example: with nothing sent, a null category and offset -3 become KILLS and 0.
        return sent != null ? sent : new DisplayState(category == null ? LeaderboardCategory.KILLS : category, Math.max(0, scrollOffset));
    }

    private static Map<class_2338, DisplayState> displays(class_1937 world) {
        if (world != displayWorld) {
            DISPLAYS.clear();
            displayWorld = world;
        }
        return DISPLAYS;
    }

    public static List<LeaderboardSnapshotPayload.Entry> ranked(LeaderboardCategory category) {
        LeaderboardCategory selected = category == null ? LeaderboardCategory.KILLS : category;
        // Under LEVEL every entry is kept, while other categories drop anyone at zero. Sorting
        // puts the highest value first, then breaks ties by case-insensitive name and then
        // playerId.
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

    public record DisplayState(LeaderboardCategory category, int scrollOffset) {
    }
}
