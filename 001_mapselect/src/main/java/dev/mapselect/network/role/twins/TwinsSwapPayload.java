/*
 * Carries a message with no data, keyed by namespace gexpress and path twins_swap. The codec
 * writes no bytes, and decoding returns a new empty record, so the message's arrival is its whole
 * content.
 */
package dev.mapselect.network.role.twins;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record TwinsSwapPayload() implements class_8710 {
    public static final class_8710.class_9154<TwinsSwapPayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("gexpress", "twins_swap"));
    public static final class_9139<class_2540, TwinsSwapPayload> CODEC =
        class_9139.method_56438((payload, buf) -> {}, buf -> new TwinsSwapPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
