/*
 * Signals a shadow march use under gexpress:shadow_march_use with no fields. The codec writes
 * nothing and decodes to a new empty record, so receiving the packet is the whole message.
 */
package dev.mapselect.network.role.silent;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record ShadowMarchUsePayload() implements class_8710 {
    public static final class_8710.class_9154<ShadowMarchUsePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "shadow_march_use"));
    public static final class_9139<class_2540, ShadowMarchUsePayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
            },
            buf -> new ShadowMarchUsePayload()
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
