/*
 * Sends a timed set of player UUID pairings plus a float per player, along with a duration in
 * ticks. The encoder writes the duration, then the swap count and pairs, then the pitch count and
 * entries. The decoder reads in exactly that order and hands the maps to the constructor.
 */
package dev.mapselect.network.role.harlequin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record TricksterSkinSwapPayload(Map<UUID, UUID> swaps, Map<UUID, Float> voicePitches, int durationTicks) implements class_8710 {
    public static final class_8710.class_9154<TricksterSkinSwapPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "trickster_skin_swap"));
    public static final class_9139<class_2540, TricksterSkinSwapPayload> CODEC = class_9139.method_56438((payload, buf) -> {
        // The duration goes first, so any change to field order must be made in the encoder and
        // decoder together.
        buf.method_53002(payload.durationTicks());
        buf.method_53002(payload.swaps().size());
        for (Map.Entry<UUID, UUID> entry : payload.swaps().entrySet()) {
            buf.method_10797(entry.getKey());
            buf.method_10797(entry.getValue());
        }
        buf.method_53002(payload.voicePitches().size());
        for (Map.Entry<UUID, Float> entry : payload.voicePitches().entrySet()) {
            buf.method_10797(entry.getKey());
            buf.method_52941(entry.getValue());
        }
    }, buf -> {
        int durationTicks = buf.readInt();
        // A negative count reads as zero and leaves that map empty, and a repeated key keeps the
        // last value read.
        int size = Math.max(0, buf.readInt());
        Map<UUID, UUID> swaps = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            swaps.put(buf.method_10790(), buf.method_10790());
        }
        int pitchSize = Math.max(0, buf.readInt());
        Map<UUID, Float> voicePitches = new LinkedHashMap<>();
        for (int i = 0; i < pitchSize; i++) {
            voicePitches.put(buf.method_10790(), buf.readFloat());
        }
        return new TricksterSkinSwapPayload(swaps, voicePitches, durationTicks);
    });

    /**
     * Null maps become empty ones and a negative duration becomes 0, so -20 decodes to 0.
     */
    public TricksterSkinSwapPayload {
        swaps = swaps == null ? Map.of() : Map.copyOf(swaps);
        voicePitches = voicePitches == null ? Map.of() : Map.copyOf(voicePitches);
        durationTicks = Math.max(0, durationTicks);
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
