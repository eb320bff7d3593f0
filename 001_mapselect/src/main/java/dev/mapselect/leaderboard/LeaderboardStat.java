package dev.mapselect.leaderboard;

import java.util.Arrays;
import java.util.List;

/**
 * Stat identifiers used to read and edit a player's counters by lowercase id, with
 * case-insensitive lookup and the list of all ids in declaration order.
 */
public enum LeaderboardStat {
    KILLS("kills"),
    WINS("wins"),
    KILLER_WINS("killer_wins"),
    NEUTRAL_WINS("neutral_wins"),
    CIVILIAN_WINS("civilian_wins"),
    CURRENT_WIN_STREAK("current_win_streak"),
    LONGEST_WIN_STREAK("longest_win_streak"),
    LONGEST_ALIVE_SECONDS("longest_alive_seconds");

    private final String id;

    LeaderboardStat(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * Returns null for a null id or when nothing matches; "Kills" finds KILLS but "kill" finds
     * nothing.
     */
    public static LeaderboardStat byId(String id) {
        if (id == null) {
            return null;
        }
        for (LeaderboardStat stat : values()) {
            if (stat.id.equalsIgnoreCase(id)) {
                return stat;
            }
        }
        return null;
    }

    public static List<String> ids() {
        return Arrays.stream(values()).map(LeaderboardStat::id).toList();
    }
}
