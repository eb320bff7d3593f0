/*
 * Carries whether the vulture is stashed, its optional UUID and an int entity id, in that order on
 * the wire.
 */
package dev.mapselect.network.role.pelican;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record VultureStatePayload(boolean stashed, UUID vultureId, int vultureEntityId) implements class_8710 {
    public static final class_8710.class_9154<VultureStatePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("gexpress", "vulture_state"));
    public static final class_9139<class_2540, VultureStatePayload> CODEC = class_9139.method_56438((value, buf) -> {
        buf.method_52964(value.stashed());
        // The UUID sits behind a presence flag, so a null id costs one byte and decodes back as
        // null.
        buf.method_52964(value.vultureId() != null);
        if (value.vultureId() != null) {
            buf.method_10797(value.vultureId());
        }
        // The entity id is always written as a plain int, including the -1 that clear() uses.
        buf.method_53002(value.vultureEntityId());
    }, buf -> {
        boolean stashed = buf.readBoolean();
        UUID vulture = buf.readBoolean() ? buf.method_10790() : null;
        int entityId = buf.readInt();
        return new VultureStatePayload(stashed, vulture, entityId);
    });

    /**
     * Builds a state with stashed false, no UUID and entity id -1.
     */
    public static VultureStatePayload clear() {
        return new VultureStatePayload(false, null, -1);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
