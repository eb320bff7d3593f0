/*
 * Carries a full leaderboard snapshot as a list of per-player entries, each holding a player id, a
 * name, texture value and signature strings, and a set of counters. CODEC writes a count and then
 * each entry's twelve fields in a fixed order, and it reads them back in that same order. Adding
 * or moving a field therefore means changing both lambdas together. The constructor and the
 * decoder both cap the list at MAX_ENTRIES. Entry's compact constructor turns nulls into defaults
 * and raises negative counters to their minimums.
 */
package dev.mapselect.network.leaderboard;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record LeaderboardSnapshotPayload(List<LeaderboardSnapshotPayload.Entry> entries) implements class_8710 {
    public static final class_8710.class_9154<LeaderboardSnapshotPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("gexpress", "leaderboard_snapshot"));
    /**
     * Upper bound on the number of entries kept by the constructor and read by the decoder.
     */
    private static final int MAX_ENTRIES = 4096;
    /**
     * These caps are passed to both the write and the read of the texture strings, so the two
     * sides must use the same values.
     */
    private static final int MAX_TEXTURE_VALUE_LENGTH = 16384;
    private static final int MAX_TEXTURE_SIGNATURE_LENGTH = 2048;
    public static final class_9139<class_2540, LeaderboardSnapshotPayload> CODEC = class_9139.method_56438(
        (payload, buf) -> {
            // The count written here is at most MAX_ENTRIES, because the constructor has already
            // truncated the list.
            buf.method_10804(payload.entries().size());
            for (Entry entry : payload.entries()) {
                buf.method_10797(entry.playerId());
                buf.method_10788(entry.name(), 64);
                buf.method_10788(entry.textureValue(), MAX_TEXTURE_VALUE_LENGTH);
                buf.method_10788(entry.textureSignature(), MAX_TEXTURE_SIGNATURE_LENGTH);
                buf.method_10804(entry.kills());
                buf.method_10804(entry.level());
                buf.method_10804(entry.wins());
                buf.method_10804(entry.killerWins());
                buf.method_10804(entry.neutralWins());
                buf.method_10804(entry.civilianWins());
                buf.method_10804(entry.longestWinStreak());
                // This is the only long field: it is written with method_10791 and read with
                // method_10792, unlike the int counters.
                buf.method_10791(entry.longestAliveTicks());
            }
        },
        buf -> {
            // The decoded count is clamped to [0, MAX_ENTRIES]: a negative count gives an empty
            // list and a count of 9000 reads 4096 entries, which also bounds the ArrayList
            // capacity.
            int size = Math.max(0, Math.min(MAX_ENTRIES, buf.method_10816()));
            List<Entry> entries = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                // Each argument performs one read, evaluated left to right, which matches the
                // order in which the fields were written.
                entries.add(new Entry(
                    buf.method_10790(),
                    buf.method_10800(64),
                    buf.method_10800(MAX_TEXTURE_VALUE_LENGTH),
                    buf.method_10800(MAX_TEXTURE_SIGNATURE_LENGTH),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10792()
                ));
            }
            return new LeaderboardSnapshotPayload(entries);
        }
    );

    public LeaderboardSnapshotPayload {
        // A null list becomes empty; otherwise the first MAX_ENTRIES elements are kept in an
        // unmodifiable List.copyOf, so 5000 entries become the first 4096. List.copyOf rejects
        // null elements, so every entry must be non-null.
        entries = entries == null ? List.of() : List.copyOf(entries.subList(0, Math.min(MAX_ENTRIES, entries.size())));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public record Entry(
            UUID playerId,
            String name,
            String textureValue,
            String textureSignature,
            int kills,
        int level,
            int wins,
            int killerWins,
            int neutralWins,
            int civilianWins,
            int longestWinStreak,
            long longestAliveTicks
    ) {
        public Entry {
            // A null or blank name such as "  " becomes "Unknown Player", and the texture strings
            // default to empty, so the encoder always receives a string.
            name = name == null || name.isBlank() ? "Unknown Player" : name;
            textureValue = textureValue == null ? "" : textureValue;
            textureSignature = textureSignature == null ? "" : textureSignature;
            // Every counter other than level has a floor of 0, so a kills value of -3 is stored as
            // 0.
            kills = Math.max(0, kills);
            // Level has a floor of 1, not 0: a level of 0 or -5 is stored as 1.
            level = Math.max(1, level);
            wins = Math.max(0, wins);
            killerWins = Math.max(0, killerWins);
            neutralWins = Math.max(0, neutralWins);
            civilianWins = Math.max(0, civilianWins);
            longestWinStreak = Math.max(0, longestWinStreak);
            longestAliveTicks = Math.max(0L, longestAliveTicks);
        }
    }
}
