/*
 * Sends the revived players list and the revive counters in a payload with the "gexpress" /
 * "altruist_state" ID. The writer sends a count, each entry's UUID and name, then revivesUsed and
 * maxRevives, and the reader reads them back in that order. Decoding keeps at most two entries and
 * the constructor clamps both counters.
 */
package dev.mapselect.network.role.altruist;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record AltruistStatePayload(List<Entry> revivedPlayers, int revivesUsed, int maxRevives)
        implements class_8710 {
    /**
     * Caps the name string on both write and read.
     */
    private static final int MAX_NAME_LENGTH = 64;
    /**
     * Upper bound on how many decoded entries are kept.
     */
    private static final int MAX_TRANSPORTED_ENTRIES = 2;

    public static final class_9154<AltruistStatePayload> ID = new class_9154(class_2960.method_60655("gexpress", "altruist_state"));
    public static final class_9139<class_2540, AltruistStatePayload> CODEC = class_9139.method_56438((payload, buf) -> {
        // The count written is the full list size, even when the reader will keep only two
        // entries.
        buf.method_53002(payload.revivedPlayers().size());
        for (Entry entry : payload.revivedPlayers()) {
            buf.method_10797(entry.playerId());
            buf.method_10788(entry.name(), MAX_NAME_LENGTH);
        }
        buf.method_53002(payload.revivesUsed());
        buf.method_53002(payload.maxRevives());
    }, buf -> {
        // Clamps the read count to 0..64: for example, -3 becomes 0 and 100 becomes 64.
        int encodedSize = Math.max(0, Math.min(64, buf.readInt()));
        // Sizes the list for the entries it will actually keep: with five encoded entries the
        // capacity is 2.
        List<Entry> entries = new ArrayList<>(Math.min(MAX_TRANSPORTED_ENTRIES, encodedSize));
        // every encoded entry is consumed from the buffer, but only the first ones are kept
        for (int i = 0; i < encodedSize; i++) {
            Entry entry = new Entry(buf.method_10790(), buf.method_10800(MAX_NAME_LENGTH));
            if (i < MAX_TRANSPORTED_ENTRIES) {
                entries.add(entry);
            }
        }
        // The two counters are read only after every entry has been read, matching the writer's
        // order.
        return new AltruistStatePayload(entries, buf.readInt(), buf.readInt());
    });

    public AltruistStatePayload {
        // Null becomes an empty list, and List.copyOf gives an unmodifiable copy the caller can't
        // change afterwards.
        revivedPlayers = revivedPlayers == null ? List.of() : List.copyOf(revivedPlayers);
        revivesUsed = Math.max(0, revivesUsed);
        // maxRevives is at least 1, so a value of 0 becomes 1, and revivesUsed below zero becomes
        // 0.
        maxRevives = Math.max(1, maxRevives);
    }

    /**
     * Reset state: no revived players, zero revives used and a maximum of 2.
     */
    public static AltruistStatePayload clear() {
        return new AltruistStatePayload(List.of(), 0, 2);
    }

    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * A revived player's UUID and display name; a null name is replaced with "".
     */
    public record Entry(UUID playerId, String name) {
        public Entry {
            name = name == null ? "" : name;
        }
    }
}
