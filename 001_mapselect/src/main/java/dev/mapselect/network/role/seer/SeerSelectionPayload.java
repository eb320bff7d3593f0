/*
 * Carries the seer's current selection under gexpress:seer_selection: an active flag, an optional
 * target UUID and a display name. The encoder writes the active flag, a UUID presence flag, the
 * UUID if present, and then the name capped at 64. The decoder reads these back in that same
 * order.
 */
package dev.mapselect.network.role.seer;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SeerSelectionPayload(boolean active, UUID targetId, String targetName) implements class_8710 {
    public static final class_8710.class_9154<SeerSelectionPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "seer_selection"));
    public static final class_9139<class_2540, SeerSelectionPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.method_52964(payload.active());
                buf.method_52964(payload.targetId() != null);
                if (payload.targetId() != null) {
                    buf.method_10797(payload.targetId());
                }
                buf.method_10788(payload.targetName(), 64);
            },
            buf -> {
                boolean active = buf.readBoolean();
                UUID targetId = buf.readBoolean() ? buf.method_10790() : null;
                return new SeerSelectionPayload(active, targetId, buf.method_10800(64));
            }
    );

    /**
     * Runs on both construction and decode. An inactive payload never keeps a target id, and a
     * null name becomes empty so the encoder always has a string to write.
     */
    public SeerSelectionPayload {
        if (!active) {
            targetId = null;
        }
        if (targetName == null) {
            targetName = "";
        }
    }

    /**
     * An inactive selection with no target and an empty name.
     */
    public static SeerSelectionPayload clear() {
        return new SeerSelectionPayload(false, null, "");
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
