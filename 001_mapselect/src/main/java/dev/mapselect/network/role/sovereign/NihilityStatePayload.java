/*
 * Reports nihility state under gexpress:nihility_state. It holds the active flag, an optional
 * activator UUID preceded by a presence flag, then remaining ticks and flash ticks as
 * variable-length ints, read back in the same order.
 */
package dev.mapselect.network.role.sovereign;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record NihilityStatePayload(
        boolean active,
        UUID activatorId,
        int remainingTicks,
        int flashTicks
) implements class_8710 {
    public static final class_8710.class_9154<NihilityStatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "nihility_state"));
    public static final class_9139<class_2540, NihilityStatePayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.method_52964(payload.active());
                buf.method_52964(payload.activatorId() != null);
                if (payload.activatorId() != null) {
                    buf.method_10797(payload.activatorId());
                }
                buf.method_10804(payload.remainingTicks());
                buf.method_10804(payload.flashTicks());
            },
            buf -> {
                boolean active = buf.readBoolean();
                UUID activator = buf.readBoolean() ? buf.method_10790() : null;
                return new NihilityStatePayload(active, activator, buf.method_10816(), buf.method_10816());
            }
    );

    /**
     * Runs on both construction and decode. An inactive state drops its activator. Remaining ticks
     * are clamped first so that flash ticks are bounded by the clamped value: remaining 40 with
     * flash 60 gives flash 40, and remaining -5 gives 0 for both.
     */
    public NihilityStatePayload {
        if (!active) {
            activatorId = null;
        }
        remainingTicks = Math.max(0, remainingTicks);
        flashTicks = Math.max(0, Math.min(remainingTicks, flashTicks));
    }

    /**
     * An inactive state with no activator and both timers at zero.
     */
    public static NihilityStatePayload clear() {
        return new NihilityStatePayload(false, null, 0, 0);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
