/*
 * Holds one text line sent under the gexpress:spy_feed identifier. The encoder and decoder both
 * pass a limit of 160 for the string, and a null line is replaced with an empty string when the
 * record is built.
 */
package dev.mapselect.network.role.spy;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SpyFeedPayload(String line) implements class_8710 {
    public static final class_8710.class_9154<SpyFeedPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "spy_feed"));
    public static final class_9139<class_2540, SpyFeedPayload> CODEC = class_9139.method_56438((value, buf) -> buf.method_10788(value.line(), 160), input -> new SpyFeedPayload(input.method_10800(160)));

    /**
     * Null becomes an empty string here, so line() never returns null, even for records built by
     * the decoder.
     */
    public SpyFeedPayload {
        line = line == null ? "" : line;
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
