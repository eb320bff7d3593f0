/*
 * Carries one session's room-overlay state: a session id, an active flag, an anchor and the
 * overlay's width, height and depth. The compact constructor rejects a null id or anchor and
 * invalid bounds for both built and decoded payloads. CODEC pairs write with the buffer
 * constructor, which read the fields in the same order.
 */
package io.github.galrinia.glib.network;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RoomOverlayStatePayload(UUID sessionId, boolean active, class_2338 anchor,
                                      int width, int height, int depth)
        implements class_8710 {
    public static final class_8710.class_9154<RoomOverlayStatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("glib", "room_overlay_state"));
    public static final class_9139<class_9129, RoomOverlayStatePayload> CODEC =
            class_9139.method_56438(RoomOverlayStatePayload::write, RoomOverlayStatePayload::new);

    /**
     * An active overlay needs each side between 1 and 256 and a volume of at most 262144, so
     * 256×256×4 passes and 256×256×5 is rejected. An inactive overlay must be exactly 0×0×0.
     */
    public RoomOverlayStatePayload {
        sessionId = Objects.requireNonNull(sessionId, "sessionId");
        anchor = Objects.requireNonNull(anchor, "anchor").method_10062();
        if (active) {
            if (width < 1 || width > 256
                    || height < 1 || height > 256
                    || depth < 1 || depth > 256
                    || (long) width * height * depth > 262144L) {
                throw new IllegalArgumentException("Invalid active virtual-room overlay bounds");
            }
        } else if (width != 0 || height != 0 || depth != 0) {
            throw new IllegalArgumentException("Inactive virtual-room overlay must have empty bounds");
        }
    }

    private RoomOverlayStatePayload(class_9129 buffer) {
        // The read order must match the order used in write, or the fields would decode into the
        // wrong components.
        this(buffer.method_10790(), buffer.readBoolean(), buffer.method_10811(), buffer.method_10816(),
                buffer.method_10816(), buffer.method_10816());
    }

    private void write(class_9129 buffer) {
        buffer.method_10797(sessionId);
        buffer.method_52964(active);
        buffer.method_10807(anchor);
        buffer.method_10804(width);
        buffer.method_10804(height);
        buffer.method_10804(depth);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
