/*
 * Carries a message with no data, keyed by namespace gexpress and path veteran_use. The codec
 * writes nothing, and decoding returns a fresh empty record.
 */
package dev.mapselect.network.role.veteran;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record VeteranUsePayload() implements class_8710 {
    public static final class_8710.class_9154<VeteranUsePayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("gexpress", "veteran_use"));
    public static final class_9139<class_2540, VeteranUsePayload> CODEC =
        class_9139.method_56438((payload, buf) -> {}, buf -> new VeteranUsePayload());

    /**
     * Every instance reports the same static ID.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
