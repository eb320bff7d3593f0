/*
 * Carries the lovers modifier state: whether it is active and, optionally, the partner's id and
 * name. CODEC writes the active flag, then a presence flag, then the UUID only when it is present,
 * and then the name. The decoder reads the presence flag to decide whether a UUID follows, so a
 * null id round-trips as null.
 */
package dev.mapselect.network.modifier;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record LoversStatePayload(boolean active, UUID loverId, String loverName) implements class_8710 {
    public static final class_8710.class_9154<LoversStatePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "lovers_state"));

    public static final class_9139<class_2540, LoversStatePayload> CODEC = class_9139.method_56438(
        (payload, buf) -> {
            buf.method_52964(payload.active());
            buf.method_52964(payload.loverId() != null);
            if (payload.loverId() != null) {
                buf.method_10797(payload.loverId());
            }
            buf.method_10788(payload.loverName(), 64);
        },
        buf -> {
            boolean active = buf.readBoolean();
            UUID loverId = buf.readBoolean() ? buf.method_10790() : null;
            return new LoversStatePayload(active, loverId, buf.method_10800(64));
        }
    );

    public LoversStatePayload {
        // Only the name is defaulted; a null loverId is allowed, and active is not tied to whether
        // an id is present.
        loverName = loverName == null ? "" : loverName;
    }

    /**
     * Returns the inactive state, with no id and an empty name.
     */
    public static LoversStatePayload clear() {
        return new LoversStatePayload(false, null, "");
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
