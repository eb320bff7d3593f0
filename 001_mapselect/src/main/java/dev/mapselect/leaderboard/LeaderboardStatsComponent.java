/*
 * Keeps a map from player UUID to lifetime stats and persists it as a "players" list through the
 * component's NBT read and write hooks. Recording, editing, reset and snapshot calls all go
 * through one private lookup that creates a blank record for an unseen UUID and refreshes its
 * name, so these calls also register the player. Readers get immutable copies: entries() for the
 * display and AdminSnapshot for a single player. The map keeps insertion order, and both entries()
 * and the saved list follow it.
 */
package dev.mapselect.leaderboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;

/**
 * Persisted, world-scoped lifetime stats for the leaderboard display.
 */
public final class LeaderboardStatsComponent implements Component {
    /**
     * Key registered under the "leaderboard_stats" path; callers look this component up through
     * it.
     */
    public static final ComponentKey<LeaderboardStatsComponent> KEY =
            ComponentRegistry.getOrCreate(
                    class_2960.method_60655("gexpress", "leaderboard_stats"),
                    LeaderboardStatsComponent.class);

    /**
     * LinkedHashMap, so iteration and save order follow the order in which players were first seen
     * or loaded.
     */
    private final Map<UUID, LeaderboardPlayerStats> statsByPlayer =
            new LinkedHashMap<>();

    public LeaderboardStatsComponent(class_1937 world) {
    }

    /**
     * Registers a player with an empty record if needed and updates the name; a null UUID is
     * ignored.
     */
    public void touch(UUID playerId, String name) {
        if (playerId == null) {
            return;
        }
        statsByPlayer.computeIfAbsent(playerId,
                ignored -> new LeaderboardPlayerStats()).touch(name);
    }

    /**
     * Drops the record entirely, so the player leaves entries() and the next save.
     */
    public void remove(UUID playerId) {
        if (playerId != null) {
            statsByPlayer.remove(playerId);
        }
    }

    public void recordKill(UUID playerId, String name) {
        LeaderboardPlayerStats stats = stats(playerId, name);
        if (stats != null) {
            stats.recordKill();
        }
    }

    public void recordRound(UUID playerId, String name, boolean won, String side) {
        LeaderboardPlayerStats stats = stats(playerId, name);
        if (stats != null) {
            stats.recordRound(won, side);
        }
    }

    public void recordAliveTime(UUID playerId, String name, long ticks) {
        LeaderboardPlayerStats stats = stats(playerId, name);
        if (stats != null) {
            stats.recordAliveTime(ticks);
        }
    }

    /**
     * Returns 0 when the UUID or stat is null; a null stat with a non-null UUID still creates the
     * player's record first.
     */
    public long set(UUID playerId, String name, LeaderboardStat stat, long value) {
        LeaderboardPlayerStats stats = stats(playerId, name);
        return stats == null || stat == null ? 0L : stats.set(stat, value);
    }

    public long add(UUID playerId, String name, LeaderboardStat stat, long amount) {
        LeaderboardPlayerStats stats = stats(playerId, name);
        return stats == null || stat == null ? 0L : stats.add(stat, amount);
    }

    public void reset(UUID playerId, String name) {
        LeaderboardPlayerStats stats = stats(playerId, name);
        if (stats != null) {
            stats.reset();
        }
    }

    /**
     * Only a null UUID returns EMPTY; an unknown UUID gets a fresh zeroed record added to the map.
     * Alive time is reported here in whole seconds.
     */
    public AdminSnapshot snapshot(UUID playerId, String name) {
        LeaderboardPlayerStats stats = stats(playerId, name);
        return stats == null
                ? AdminSnapshot.EMPTY
                : new AdminSnapshot(stats.name(), stats.kills(), stats.wins(),
                stats.killerWins(), stats.neutralWins(), stats.civilianWins(),
                stats.currentWinStreak(), stats.longestWinStreak(),
                stats.longestAliveTicks() / 20L);
    }

    /**
     * Entries carry raw ticks and omit the current streak; the returned list is unmodifiable.
     */
    public List<Entry> entries() {
        List<Entry> entries = new ArrayList<>(statsByPlayer.size());
        for (var entry : statsByPlayer.entrySet()) {
            LeaderboardPlayerStats stats = entry.getValue();
            entries.add(new Entry(entry.getKey(), stats.name(), stats.kills(),
                    stats.wins(), stats.killerWins(), stats.neutralWins(),
                    stats.civilianWins(), stats.longestWinStreak(),
                    stats.longestAliveTicks()));
        }
        return List.copyOf(entries);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 lookup) {
        // Clearing first makes a load replace the map instead of merging into it.
        statsByPlayer.clear();
        class_2499 entries = tag.method_10554("players", 10);
        for (int i = 0; i < entries.size(); i++) {
            class_2487 entry = entries.method_10602(i);
            UUID playerId = parseUuid(entry.method_10558("uuid"));
            // Entries without a parsable uuid are skipped; a repeated uuid overwrites the earlier
            // record but keeps its first position. The constructor clamps negative counters to 0
            // and trims names.
            if (playerId != null) {
                LeaderboardPlayerStats stats = new LeaderboardPlayerStats(
                        entry.method_10558("name"),
                        entry.method_10550("kills"),
                        entry.method_10550("wins"),
                        entry.method_10550("killerWins"),
                        entry.method_10550("neutralWins"),
                        entry.method_10550("civilianWins"),
                        entry.method_10550("currentWinStreak"),
                        entry.method_10550("longestWinStreak"),
                        entry.method_10537("longestAliveTicks"));
                statsByPlayer.put(playerId, stats);
            }
        }
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 lookup) {
        // Writes every record, zeroed ones included, under the same keys readFromNbt reads, so a
        // key renamed here must change there too.
        class_2499 entries = new class_2499();
        for (var entry : statsByPlayer.entrySet()) {
            LeaderboardPlayerStats stats = entry.getValue();
            class_2487 out = new class_2487();
            out.method_10582("uuid", entry.getKey().toString());
            out.method_10582("name", stats.name());
            out.method_10569("kills", stats.kills());
            out.method_10569("wins", stats.wins());
            out.method_10569("killerWins", stats.killerWins());
            out.method_10569("neutralWins", stats.neutralWins());
            out.method_10569("civilianWins", stats.civilianWins());
            out.method_10569("currentWinStreak", stats.currentWinStreak());
            out.method_10569("longestWinStreak", stats.longestWinStreak());
            out.method_10544("longestAliveTicks", stats.longestAliveTicks());
            entries.add(out);
        }
        tag.method_10566("players", entries);
    }

    /**
     * Creating on lookup means every public mutator and snapshot adds the UUID to the map and to
     * the saved data.
     */
    private LeaderboardPlayerStats stats(UUID playerId, String name) {
        if (playerId == null) {
            return null;
        }
        LeaderboardPlayerStats stats = statsByPlayer.computeIfAbsent(playerId,
                ignored -> new LeaderboardPlayerStats());
        stats.touch(name);
        return stats;
    }

    /**
     * Blank or malformed strings yield null instead of throwing, so one bad saved entry does not
     * abort the load.
     */
    private static UUID parseUuid(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Display row; longestAliveTicks stays in ticks, unlike AdminSnapshot.
     */
    public record Entry(UUID playerId, String name, int kills, int wins,
                        int killerWins, int neutralWins, int civilianWins,
                        int longestWinStreak, long longestAliveTicks) {
    }

    public record AdminSnapshot(String name, int kills, int wins, int killerWins,
                                int neutralWins, int civilianWins,
                                int currentWinStreak, int longestWinStreak,
                                long longestAliveSeconds) {
        /**
         * Returned for a null UUID, with a blank name and all counters at zero.
         */
        private static final AdminSnapshot EMPTY =
                new AdminSnapshot("", 0, 0, 0, 0, 0, 0, 0, 0L);
    }
}
