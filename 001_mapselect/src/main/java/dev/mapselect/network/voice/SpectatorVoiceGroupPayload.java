/*
 * Carries a one-step change to the spectator voice group, keyed by namespace gexpress and path
 * spectator_voice_group, and encodes it as a single byte.
 */
package dev.mapselect.network.voice;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Packet that shifts the spectator voice group.
 * {@code delta} is clamped to -1, 0 or +1.
 */
public record SpectatorVoiceGroupPayload(int delta) implements class_8710 {
    public static final class_8710.class_9154<SpectatorVoiceGroupPayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("gexpress", "spectator_voice_group"));

    public static final class_9139<class_2540, SpectatorVoiceGroupPayload> CODEC =
        class_9139.method_56438(
            (payload, buf) -> buf.method_52997(payload.delta()),
            buf -> new SpectatorVoiceGroupPayload(buf.readByte())
        );

    public SpectatorVoiceGroupPayload {
        // Clamping runs for sent and decoded instances alike, so the value always fits the byte: a
        // delta of 300 is sent as 1, and -5 is sent as -1.
        delta = delta < 0 ? -1 : (delta > 0 ? 1 : 0);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
