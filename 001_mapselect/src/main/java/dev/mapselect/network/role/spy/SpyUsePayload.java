/*
 * An empty message identified only by gexpress:spy_use. The encoder writes no bytes and the
 * decoder builds a new empty record, so the identifier alone tells receivers what arrived.
 */
package dev.mapselect.network.role.spy;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SpyUsePayload() implements class_8710 {
    public static final class_8710.class_9154<SpyUsePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "spy_use"));
    public static final class_9139<class_2540, SpyUsePayload> CODEC = class_9139.method_56438((value, buf) -> {
    }, input -> new SpyUsePayload());

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
