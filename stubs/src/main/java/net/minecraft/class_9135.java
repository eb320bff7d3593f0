// Stand-in for Minecraft's PacketCodecs (intermediary class_9135): the shared codecs the payloads use.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.function.IntFunction;

/**
 * Only three codecs and map are here, of the game's many, and map has no maximum-size overload as
 * the game's has.
 */
public final class class_9135 {
    /** BOOL */
    public static final class_9139<ByteBuf, Boolean> field_48547 = class_9139.method_56438(
            (value, buf) -> buf.writeBoolean(value), ByteBuf::readBoolean);
    /** VAR_INT */
    public static final class_9139<ByteBuf, Integer> field_49675 = class_9139.method_56438(
            (value, buf) -> class_2540.writeVarInt(buf, value), class_2540::readVarInt);
    /** STRING: UTF-8, at most 32767 characters. */
    public static final class_9139<ByteBuf, String> field_48554 = class_9139.method_56438(
            (value, buf) -> class_2540.writeString(buf, value, class_2540.DEFAULT_MAX_STRING_LENGTH),
            buf -> class_2540.readString(buf, class_2540.DEFAULT_MAX_STRING_LENGTH));

    private class_9135() {
    }

    /** map: a VarInt size, then each key and value; decoded into the factory's map. */
    public static <B extends ByteBuf, K, V, M extends Map<K, V>> class_9139<B, M> method_56377(
            IntFunction<? extends M> factory, class_9139<? super B, K> keyCodec, class_9139<? super B, V> valueCodec) {
        return class_9139.method_56438((map, buf) -> {
            class_2540.writeVarInt(buf, map.size());
            map.forEach((key, value) -> {
                keyCodec.encode(buf, key);
                valueCodec.encode(buf, value);
            });
        }, buf -> {
            int size = class_2540.readVarInt(buf);
            if (size < 0) {
                throw new IllegalArgumentException("Negative map size " + size);
            }
            M map = factory.apply(Math.min(size, 65536));
            for (int i = 0; i < size; i++) {
                K key = keyCodec.decode(buf);
                map.put(key, valueCodec.decode(buf));
            }
            return map;
        });
    }
}
