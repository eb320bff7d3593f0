/*
 * Packs a bounty hunter's current contract: whether it is active, an optional target UUID and
 * name, a gold reward and a countdown in ticks. Encoding writes active, a target-presence flag,
 * the UUID only if present, the name, the reward as an int and the ticks as a long. Decoding reads
 * the same fields in that order. The compact constructor normalizes the name and the ticks for
 * payloads built locally and for decoded ones alike. clear() yields the inactive, empty state.
 */
package dev.mapselect.network.role.bountyhunter;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record BountyHunterStatePayload(
        boolean active,
        UUID targetId,
        String targetName,
        int rewardGold,
        long remainingTicks
) implements class_8710 {
        public static final class_8710.class_9154<BountyHunterStatePayload> ID =
                        new class_8710.class_9154(
                                        class_2960.method_60655("gexpress", "bounty_hunter_state"));
        public static final class_9139<class_2540, BountyHunterStatePayload> CODEC =
                        class_9139.method_56438(
                                        (payload, buf) -> {
                                                buf.method_52964(payload.active());
                                                // Writing whether a UUID follows lets a null target
                                                // come back as null on the other side.
                                                buf.method_52964(payload.targetId() != null);
                                                if (payload.targetId() != null) {
                                                        buf.method_10797(payload.targetId());
                                                }
                                                buf.method_10814(payload.targetName());
                                                buf.method_53002(payload.rewardGold());
                                                buf.method_52974(payload.remainingTicks());
                                        },
                                        buf -> {
                                                boolean active = buf.readBoolean();
                                                UUID targetId =
                                                                buf.readBoolean()
                                                                                ? buf.method_10790()
                                                                                : null;
                                                // Java evaluates arguments left to right, so the
                                                // name, reward and ticks are read in the order the
                                                // encoder wrote them.
                                                return new BountyHunterStatePayload(
                                                                active,
                                                                targetId,
                                                                buf.method_10800(64),
                                                                buf.readInt(),
                                                                buf.readLong()
                                                );
                                        }
                        );

        public BountyHunterStatePayload {
                // A null name becomes empty since the encoder writes the name on every call.
                targetName = targetName == null ? "" : targetName;
                // Negative countdowns are floored at zero: -40 becomes 0, while 1200 stays 1200.
                // rewardGold passes through as given.
                remainingTicks = Math.max(0L, remainingTicks);
        }

        public static BountyHunterStatePayload clear() {
                return new BountyHunterStatePayload(false, null, "", 0, 0L);
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
                return ID;
        }
}
