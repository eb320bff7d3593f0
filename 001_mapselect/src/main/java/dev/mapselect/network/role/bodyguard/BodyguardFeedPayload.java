/*
 * Carries one line of text, tagged with the gexpress:bodyguard_feed ID, across the network
 * connection. The codec writes the line with a 160-character bound and reads it back with the same
 * bound.
 */
package dev.mapselect.network.role.bodyguard;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record BodyguardFeedPayload(String line) implements class_8710 {
        /**
         * Both the encoder and the decoder use this bound, so the two sides agree on the longest
         * line the buffer will take.
         */
        private static final int MAX_LENGTH = 160;

        public static final class_8710.class_9154<BodyguardFeedPayload> ID =
                        new class_8710.class_9154(class_2960.method_60655("gexpress", "bodyguard_feed"));
        public static final class_9139<class_2540, BodyguardFeedPayload> CODEC =
                        class_9139.method_56438(
                                        (payload, buf) -> {
                                                buf.method_10788(payload.line(), MAX_LENGTH);
                                        },
                                        buf -> {
                                                return new BodyguardFeedPayload(
                                                                buf.method_10800(MAX_LENGTH));
                                        });

        public BodyguardFeedPayload {
                // A null line becomes empty, so the encoder always has a string to write.
                line = line == null ? "" : line;
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
                return ID;
        }
}
