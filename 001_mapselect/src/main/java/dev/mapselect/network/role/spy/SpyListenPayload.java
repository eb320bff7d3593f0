/*
 * Holds a single listening flag sent under the gexpress:spy_listen identifier. The codec writes
 * that boolean and reads it back, so the message is one field long.
 */
package dev.mapselect.network.role.spy;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SpyListenPayload(boolean listening) implements class_8710 {
    public static final class_8710.class_9154<SpyListenPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "spy_listen"));
    public static final class_9139<class_2540, SpyListenPayload> CODEC = class_9139.method_56438((value, buf) -> buf.method_52964(value.listening()), input -> new SpyListenPayload(input.readBoolean()));

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
