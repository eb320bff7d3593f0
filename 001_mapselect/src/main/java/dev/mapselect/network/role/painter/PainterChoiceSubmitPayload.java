/*
 * Carries a painter choice as a mode, a target UUID and two optional identifiers. The mode and
 * UUID are always written. Each identifier goes behind its own presence flag. The reader consumes
 * the fields in the same order, so the write and read sequences must change together.
 */
package dev.mapselect.network.role.painter;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PainterChoiceSubmitPayload(PainterChoiceOpenPayload.Mode mode, UUID targetId, class_2960 deathReasonId, class_2960 roleId) implements class_8710 {
    public static final class_8710.class_9154<PainterChoiceSubmitPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("gexpress", "painter_choice_submit"));
    public static final class_9139<class_2540, PainterChoiceSubmitPayload> CODEC = class_9139.method_56438((value, buf) -> {
        buf.method_10817(value.mode());
        buf.method_10797(value.targetId());
        // A false flag means no identifier bytes follow, and the reader turns it back into null;
        // for example, a null death reason writes one false byte.
        buf.method_52964(value.deathReasonId() != null);
        if (value.deathReasonId() != null) {
            buf.method_10812(value.deathReasonId());
        }
        buf.method_52964(value.roleId() != null);
        if (value.roleId() != null) {
            buf.method_10812(value.roleId());
        }
    }, buf -> new PainterChoiceSubmitPayload(
            buf.method_10818(PainterChoiceOpenPayload.Mode.class),
            buf.method_10790(),
            buf.readBoolean() ? buf.method_10810() : null,
            buf.readBoolean() ? buf.method_10810() : null
    ));

    /**
     * This runs for local construction and decoding alike, turning a null mode into PLAYER so the
     * writer never gets a null mode.
     */
    public PainterChoiceSubmitPayload {
        mode = mode == null ? PainterChoiceOpenPayload.Mode.PLAYER : mode;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
