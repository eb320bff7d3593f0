/*
 * Reports a player's diaphanous timers, or a reset, under gexpress:diaphanous_state. The wire
 * order differs from the component order: reset flag, UUID presence flag, optional UUID, then
 * active ticks and cooldown ticks as variable-length ints. The decoder reorders these values into
 * the constructor's argument order.
 */
package dev.mapselect.network.role.sovereign;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record DiaphanousStatePayload(
        UUID playerId,
        int activeTicks,
        int cooldownTicks,
        boolean reset
) implements class_8710 {
    public static final class_8710.class_9154<DiaphanousStatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "diaphanous_state"));
    public static final class_9139<class_2540, DiaphanousStatePayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.method_52964(payload.reset());
                buf.method_52964(payload.playerId() != null);
                if (payload.playerId() != null) {
                    buf.method_10797(payload.playerId());
                }
                buf.method_10804(payload.activeTicks());
                buf.method_10804(payload.cooldownTicks());
            },
            buf -> {
                boolean reset = buf.readBoolean();
                UUID playerId = buf.readBoolean() ? buf.method_10790() : null;
                return new DiaphanousStatePayload(playerId, buf.method_10816(), buf.method_10816(), reset);
            }
    );

    /**
     * Runs on both construction and decode. A reset drops the player id, and negative tick counts
     * become 0, so a cooldown of -20 is sent as 0.
     */
    public DiaphanousStatePayload {
        if (reset) {
            playerId = null;
        }
        activeTicks = Math.max(0, activeTicks);
        cooldownTicks = Math.max(0, cooldownTicks);
    }

    /**
     * A reset with no player and both timers at zero.
     */
    public static DiaphanousStatePayload clearAll() {
        return new DiaphanousStatePayload(null, 0, 0, true);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
