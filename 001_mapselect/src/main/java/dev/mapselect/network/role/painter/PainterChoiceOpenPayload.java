package dev.mapselect.network.role.painter;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Opens the painter's choice screen. The mode says whether the choice is about a player or a
 * body; PainterChoiceSubmitPayload sends the same mode back.
 */
public record PainterChoiceOpenPayload(Mode mode) implements class_8710 {
    public static final class_8710.class_9154<PainterChoiceOpenPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("gexpress", "painter_choice_open"));
    public static final class_9139<class_2540, PainterChoiceOpenPayload> CODEC = class_9139.method_56438(
            (value, buf) -> buf.method_10817(value.mode()),
            buf -> new PainterChoiceOpenPayload(buf.method_10818(Mode.class)));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public enum Mode {
        PLAYER,
        BODY
    }
}
