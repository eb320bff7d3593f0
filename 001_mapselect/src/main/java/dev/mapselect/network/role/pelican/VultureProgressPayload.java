/*
 * Reports vulture eating progress: a show flag, eaten and required counts, a digest cooldown in
 * ticks, and belly entries. Each entry holds a player UUID, a name and a digestion percent. The
 * scalar fields go first, then the list size, then each entry in order. The reader rebuilds that
 * same sequence and passes the result through the same compact constructors.
 */
package dev.mapselect.network.role.pelican;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record VultureProgressPayload(boolean show, int eaten, int required, int digestCooldownTicks, List<BellyEntry> belly) implements class_8710 {
    public static final class_8710.class_9154<VultureProgressPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("gexpress", "vulture_progress"));
    public static final class_9139<class_2540, VultureProgressPayload> CODEC = class_9139.method_56438((value, buf) -> {
        buf.method_52964(value.show());
        buf.method_53002(value.eaten());
        buf.method_53002(value.required());
        buf.method_10804(value.digestCooldownTicks());
        // The list size is written as a full int; the reader clamps it to 0 through 32, so a size
        // of 40 reads as 32 and a negative size as 0.
        buf.method_53002(value.belly().size());
        for (BellyEntry entry : value.belly()) {
            buf.method_10797(entry.playerId());
            buf.method_10788(entry.name(), 64);
            // BellyEntry has already clamped the percent to 0 through 100, so it fits the single
            // unsigned byte that the reader takes back.
            buf.method_52997(entry.digestionPercent());
        }
    }, buf -> {
        boolean show = buf.readBoolean();
        int eaten = buf.readInt();
        int required = buf.readInt();
        int digestCooldownTicks = Math.max(0, buf.method_10816());
        int size = Math.max(0, Math.min(32, buf.readInt()));
        List<BellyEntry> belly = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            belly.add(new BellyEntry(buf.method_10790(), buf.method_10800(64), buf.readUnsignedByte()));
        }
        return new VultureProgressPayload(show, eaten, required, digestCooldownTicks, belly);
    });

    /**
     * A negative cooldown becomes 0. The belly becomes an unmodifiable copy, with null treated as
     * an empty list.
     */
    public VultureProgressPayload {
        digestCooldownTicks = Math.max(0, digestCooldownTicks);
        belly = belly == null ? List.of() : List.copyOf(belly);
    }

    /**
     * Builds a hidden, empty progress message: show false, eaten 0, required 1, cooldown 0, no
     * entries.
     */
    public static VultureProgressPayload clear() {
        return new VultureProgressPayload(false, 0, 1, 0, List.of());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public record BellyEntry(UUID playerId, String name, int digestionPercent) {
        /**
         * A null name becomes empty, and the percent is clamped, so 150 becomes 100 and -5 becomes
         * 0.
         */
        public BellyEntry {
            name = name == null ? "" : name;
            digestionPercent = Math.max(0, Math.min(100, digestionPercent));
        }
    }
}
