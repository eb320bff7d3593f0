/*
 * Sends the vengeful spirit state as one message: a phase, an optional killer id with a name, and
 * remaining and total tick counts. Decoding also goes through the compact constructor, so received
 * instances are normalised too.
 */
package dev.mapselect.network.role.vengeful;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record VengefulSpiritStatePayload(
    int phase,
    UUID killerId,
    String killerName,
    long remainingTicks,
    long totalTicks
) implements class_8710 {
    /**
     * The constructor clamps any other phase into this range, so 7 becomes ACTIVE and -1 becomes
     * NONE.
     */
    public static final int NONE = 0;
    public static final int PENDING = 1;
    public static final int ACTIVE = 2;

    public static final class_8710.class_9154<VengefulSpiritStatePayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("gexpress", "vengeful_spirit_state"));

    public static final class_9139<class_2540, VengefulSpiritStatePayload> CODEC =
        class_9139.method_56438(
            (payload, buf) -> {
                buf.method_10804(payload.phase());
                // A presence flag goes before the id so that a null killer survives the round
                // trip; the decoder reads the flag, then reads the id only if the flag is true.
                buf.method_52964(payload.killerId() != null);
                if (payload.killerId() != null) buf.method_10797(payload.killerId());
                // Writer and reader share the 64 limit; a null name never reaches this line
                // because the constructor replaces it with an empty string.
                buf.method_10788(payload.killerName(), 64);
                buf.method_10791(payload.remainingTicks());
                buf.method_10791(payload.totalTicks());
            },
            buf -> new VengefulSpiritStatePayload(
                buf.method_10816(),
                buf.readBoolean() ? buf.method_10790() : null,
                buf.method_10800(64),
                buf.method_10792(),
                buf.method_10792()
            )
        );

    /**
     * Compact constructor — clamps the phase and tick counts and replaces a null
     * killer name with an empty one.
     */
    public VengefulSpiritStatePayload {
        phase = Math.max(NONE, Math.min(ACTIVE, phase));
        killerName = killerName == null ? "" : killerName;
        remainingTicks = Math.max(0L, remainingTicks);
        totalTicks = Math.max(0L, totalTicks);
    }

    /**
     * Reset state with phase NONE, no killer and zero ticks.
     */
    public static VengefulSpiritStatePayload clear() {
        return new VengefulSpiritStatePayload(NONE, null, "", 0L, 0L);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
