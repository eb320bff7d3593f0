/*
 * Describes whether a bodyguard link is active and, optionally, which player it points at. The
 * encoder writes the active flag, then a presence flag, then the UUID only when it is present, and
 * then the name. The decoder reads in that same order, so a new field must go at the same position
 * on both sides. clear() builds the inactive value with no target.
 */
package dev.mapselect.network.role.bodyguard;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record BodyguardStatePayload(boolean active, UUID targetId, String targetName)
                implements class_8710 {
        public static final class_8710.class_9154<BodyguardStatePayload> ID =
                        new class_8710.class_9154(class_2960.method_60655("gexpress", "bodyguard_state"));
        public static final class_9139<class_2540, BodyguardStatePayload> CODEC =
                        class_9139.method_56438(
                                        (payload, buf) -> {
                                                buf.method_52964(payload.active());
                                                // The presence flag lets a null targetId travel.
                                                // Without it, the reader could not tell whether UUID
                                                // bytes follow.
                                                buf.method_52964(payload.targetId() != null);
                                                if (payload.targetId() != null) {
                                                        buf.method_10797(payload.targetId());
                                                }
                                                // The name bound of 64 matches the limit the decoder
                                                // passes when it reads the name back.
                                                buf.method_10788(payload.targetName(), 64);
                                        },
                                        buf -> {
                                                boolean active = buf.readBoolean();
                                                // A false presence flag gives a null targetId, so
                                                // code that reads this payload must handle a missing
                                                // target.
                                                UUID targetId =
                                                                buf.readBoolean()
                                                                                ? buf.method_10790()
                                                                                : null;
                                                return new BodyguardStatePayload(active, targetId,
                                                                buf.method_10800(64));
                                        });

        public BodyguardStatePayload {
                // A null name becomes empty because the encoder writes the name on every call.
                targetName = targetName == null ? "" : targetName;
        }

        public static BodyguardStatePayload clear() {
                return new BodyguardStatePayload(false, null, "");
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
                return ID;
        }
}
