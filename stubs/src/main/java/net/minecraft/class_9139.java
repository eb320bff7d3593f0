// Stand-in for Minecraft's PacketCodec (intermediary class_9139): encodes a value to a buffer and decodes it back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /** PacketCodec.of: from a value-first encoder and a decoder. */
    static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buffer) {
                return decoder.apply(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.accept(value, buffer);
            }
        };
    }

    /** PacketCodec.tuple with one field: the value is rebuilt from that field. */
    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec, Function<C, T1> from, Function<T1, C> to) {
        return method_56438((value, buffer) -> codec.encode(buffer, from.apply(value)), buffer -> to.apply(codec.decode(buffer)));
    }

    /** PacketCodec.unit: writes nothing and always decodes to the given value. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return method_56438((ignored, buffer) -> {
        }, buffer -> value);
    }
}
