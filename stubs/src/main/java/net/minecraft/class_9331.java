// Stand-in for Minecraft's ComponentType (intermediary class_9331) and its Builder (class_9332): a kind of data that
// an item stack can carry, and how it is sent. The stand-in saves
// stacks' data with the packet codecs too.
package net.minecraft;

import com.mojang.serialization.Codec;

import org.jetbrains.annotations.Nullable;

public final class class_9331<T> {
    @Nullable
    private final class_9139<? super class_9129, T> packetCodec;

    private class_9331(@Nullable class_9139<? super class_9129, T> packetCodec) {
        this.packetCodec = packetCodec;
    }

    /** builder */
    public static <T> class_9332<T> method_57873() {
        return new class_9332<>();
    }

    /** getPacketCodec */
    @Nullable
    public class_9139<? super class_9129, T> method_57876() {
        return packetCodec;
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_49658.method_10221(this));
    }

    /** Builder */
    public static final class class_9332<T> {
        private class_9139<? super class_9129, T> packetCodec;

        /** codec: the stand-in saves with the packet codec, so the codec is not kept. */
        public class_9332<T> method_57881(Codec<T> codec) {
            return this;
        }

        /** packetCodec */
        public class_9332<T> method_57882(class_9139<? super class_9129, T> packetCodec) {
            this.packetCodec = packetCodec;
            return this;
        }

        /** build */
        public class_9331<T> method_57880() {
            return new class_9331<>(packetCodec);
        }
    }
}
