/*
 * Carries a winner's UUID, a translation key and a color under gexpress:neutral_win. The reader
 * caps the key at 128 characters. There is no compact constructor, so nulls and the color are not
 * normalized, unlike the draft payloads.
 */
package dev.mapselect.network.game;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record NeutralWinPayload(
        UUID winnerId,
        String translationKey,
        int color) implements class_8710 {
    public static final class_8710.class_9154<NeutralWinPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "neutral_win"));

    public static final class_9139<class_2540, NeutralWinPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10797(value.winnerId());
                buf.method_10814(value.translationKey());
                buf.method_53002(value.color());
            },
            buf -> new NeutralWinPayload(buf.method_10790(), buf.method_10800(128), buf.readInt()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
