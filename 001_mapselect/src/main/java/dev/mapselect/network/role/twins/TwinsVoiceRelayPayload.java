/*
 * Carries a message with no data, keyed by namespace gexpress and path twins_voice_relay.
 */
package dev.mapselect.network.role.twins;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record TwinsVoiceRelayPayload() implements class_8710 {
    public static final class_8710.class_9154<TwinsVoiceRelayPayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("gexpress", "twins_voice_relay"));
    /**
     * Built from one instance created when the class loads, rather than from an encoder and
     * decoder pair, since the record has no fields to write or read.
     */
    public static final class_9139<class_2540, TwinsVoiceRelayPayload> CODEC =
        class_9139.method_56431(new TwinsVoiceRelayPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
