/*
 * Carries an optional target player UUID under the gexpress:seer_compare_use id. The encoder
 * writes a presence flag and then the UUID only when a target exists, so a null target round-trips
 * as null.
 */
package dev.mapselect.network.role.seer;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SeerCompareUsePayload(UUID targetId) implements class_8710 {
    public static final class_8710.class_9154<SeerCompareUsePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "seer_compare_use"));
    public static final class_9139<class_2540, SeerCompareUsePayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.method_52964(payload.targetId() != null);
                if (payload.targetId() != null) {
                    buf.method_10797(payload.targetId());
                }
            },
            buf -> new SeerCompareUsePayload(buf.readBoolean() ? buf.method_10790() : null)
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
