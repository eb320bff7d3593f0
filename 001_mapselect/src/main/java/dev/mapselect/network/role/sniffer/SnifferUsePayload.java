/*
 * Signals a sniffer use under gexpress:sniffer_use with no fields. The codec writes nothing and
 * builds a new empty record on decode, so only the packet id matters.
 */
package dev.mapselect.network.role.sniffer;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SnifferUsePayload() implements class_8710 {
    public static final class_8710.class_9154<SnifferUsePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "sniffer_use"));
    public static final class_9139<class_2540, SnifferUsePayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
            },
            buf -> new SnifferUsePayload()
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
