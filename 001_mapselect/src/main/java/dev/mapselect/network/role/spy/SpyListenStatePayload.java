/*
 * Holds the current energy, its maximum and the listening flag, sent under
 * gexpress:spy_listen_state. The encoder writes these three fields in that order and the decoder
 * reads them back in the same order.
 */
package dev.mapselect.network.role.spy;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SpyListenStatePayload(int energyTicks, int maximumTicks, boolean listening) implements class_8710 {
    public static final class_8710.class_9154<SpyListenStatePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "spy_listen_state"));
    public static final class_9139<class_2540, SpyListenStatePayload> CODEC = class_9139.method_56438((value, buf) -> {
        buf.method_10804(value.energyTicks());
        buf.method_10804(value.maximumTicks());
        buf.method_52964(value.listening());
    }, input -> new SpyListenStatePayload(input.method_10816(), input.method_10816(), input.readBoolean()));

    /**
     * These clamps also run on decoded values. The maximum is fixed first because the energy bound
     * depends on it: the maximum is at least 1, and energy lies in 0..maximum. For example, (250,
     * 0, true) becomes energy 1, maximum 1.
     */
    public SpyListenStatePayload {
        maximumTicks = Math.max(1, maximumTicks);
        energyTicks = Math.max(0, Math.min(maximumTicks, energyTicks));
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
