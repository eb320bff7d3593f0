/*
 * Carries the receiver's assigned role ID and color plus two counts, killers and targets, under
 * gexpress:draft_welcome. The fields go out in that order and are read back the same way. The
 * reader builds through the compact constructor, so defaults and clamps also apply to received
 * values.
 */
package dev.mapselect.network.game;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record DraftWelcomePayload(class_2960 roleId, int color, int killers, int targets) implements class_8710 {
    public static final class_8710.class_9154<DraftWelcomePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "draft_welcome"));

    public static final class_9139<class_2540, DraftWelcomePayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10812(value.roleId());
                buf.method_53002(value.color());
                buf.method_10804(value.killers());
                buf.method_10804(value.targets());
            },
            buf -> new DraftWelcomePayload(
                    buf.method_10810(), buf.readInt(), buf.method_10816(), buf.method_10816()));

    /**
     * A null role becomes wathe:civilian and the color keeps its low 24 bits. Negative counts
     * become 0, e.g. killers -2 gives 0.
     */
    public DraftWelcomePayload {
        if (roleId == null) roleId = class_2960.method_60655("wathe", "civilian");
        color &= 0x00FF_FFFF;
        killers = Math.max(0, killers);
        targets = Math.max(0, targets);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
