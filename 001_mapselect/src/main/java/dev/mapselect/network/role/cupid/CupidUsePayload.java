/*
 * Carries an optional target UUID by writing a boolean presence flag and then the UUID only when
 * one is set.
 */
package dev.mapselect.network.role.cupid;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record CupidUsePayload(UUID targetId) implements class_8710 {
    public static final class_8710.class_9154<CupidUsePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "cupid_use"));
    /**
     * The decoder must read the flag before the UUID, and a false flag yields a payload whose
     * targetId is null.
     */
    public static final class_9139<class_2540, CupidUsePayload> CODEC = class_9139.method_56438((payload, buf) -> {
        buf.method_52964(payload.targetId() != null);
        if (payload.targetId() != null) {
            buf.method_10797(payload.targetId());
        }
    }, buf -> new CupidUsePayload(buf.readBoolean() ? buf.method_10790() : null));

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
