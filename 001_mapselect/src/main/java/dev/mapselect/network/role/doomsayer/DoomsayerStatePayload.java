/*
 * Sends a Doomsayer progress snapshot: an active flag, correct and required guess counts, and a
 * list of target players with names. The encoder writes the scalar fields and then each target in
 * list order. The decoder reads them back in the same order and passes them through the compact
 * constructor, which clamps the counts and caps the list at MAX_TARGETS.
 */
package dev.mapselect.network.role.doomsayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record DoomsayerStatePayload(
        boolean active,
        int correctGuesses,
        int requiredGuesses,
        List<Target> targets
) implements class_8710 {
    private static final int MAX_TARGETS = 128;

    public static final class_8710.class_9154<DoomsayerStatePayload> ID = new class_8710.class_9154(
            class_2960.method_60655("gexpress", "doomsayer_state")
    );
    public static final class_9139<class_2540, DoomsayerStatePayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.method_52964(payload.active());
                buf.method_10804(payload.correctGuesses());
                buf.method_10804(payload.requiredGuesses());
                buf.method_10804(payload.targets().size());
                for (Target target : payload.targets()) {
                    buf.method_10797(target.playerId());
                    buf.method_10788(target.name(), 64);
                }
            },
            buf -> {
                boolean active = buf.readBoolean();
                int correct = buf.method_10816();
                int required = buf.method_10816();
                // A negative count reads as zero and anything above 128 reads as 128, so at most
                // 128 targets are decoded.
                int count = Math.max(0, Math.min(MAX_TARGETS, buf.method_10816()));
                List<Target> targets = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    targets.add(new Target(buf.method_10790(), buf.method_10800(64)));
                }
                return new DoomsayerStatePayload(active, correct, required, targets);
            }
    );

    /**
     * Clamps the counts: a required value of 0 becomes 1, a correct value of 5 with required 3
     * becomes 3, and -2 becomes 0. Null entries in targets are dropped before the list is copied.
     */
    public DoomsayerStatePayload {
        requiredGuesses = Math.max(1, requiredGuesses);
        correctGuesses = Math.max(0, Math.min(requiredGuesses, correctGuesses));
        targets = targets == null ? List.of()
                : List.copyOf(targets.stream().filter(Objects::nonNull).limit(MAX_TARGETS).toList());
    }

    /**
     * An inactive state with no targets, with required set to 1 because the constructor never
     * allows less.
     */
    public static DoomsayerStatePayload clear() {
        return new DoomsayerStatePayload(false, 0, 1, List.of());
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public record Target(UUID playerId, String name) {
        public Target {
            name = name == null ? "" : name;
        }
    }
}
