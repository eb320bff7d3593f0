/*
 * Holds a remaining tick count and a target name, sent under gexpress:spy_status. The encoder
 * writes the count and then the name with a limit of 64. The decoder reads them in that order with
 * the same limit.
 */
package dev.mapselect.network.role.spy;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SpyStatusPayload(int remainingTicks, String targetName) implements class_8710 {
    public static final class_8710.class_9154<SpyStatusPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "spy_status"));
    public static final class_9139<class_2540, SpyStatusPayload> CODEC = class_9139.method_56438((value, buf) -> {
        buf.method_10804(value.remainingTicks());
        buf.method_10788(value.targetName(), 64);
    }, input -> new SpyStatusPayload(input.method_10816(), input.method_10800(64)));

    /**
     * A negative count becomes 0 and a null name becomes empty, and this also applies to decoded
     * values.
     */
    public SpyStatusPayload {
        remainingTicks = Math.max(0, remainingTicks);
        targetName = targetName == null ? "" : targetName;
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
