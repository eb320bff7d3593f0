/*
 * Carries a block position and its text under gexpress:floating_text_edit_open. The position is
 * written first and then the text with a limit of 256, and the reader mirrors that order; the save
 * payload uses the same layout under its own ID.
 */
package dev.mapselect.network.floatingtext;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record FloatingTextEditOpenPayload(class_2338 pos, String text) implements class_8710 {
    public static final class_8710.class_9154<FloatingTextEditOpenPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "floating_text_edit_open"));

    public static final class_9139<class_2540, FloatingTextEditOpenPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10807(value.pos());
                buf.method_10788(value.text(), 256);
            },
            buf -> new FloatingTextEditOpenPayload(buf.method_10811(), buf.method_10800(256)));

    /**
     * Null text becomes the empty string, so the codec's string write always has a value to
     * encode.
     */
    public FloatingTextEditOpenPayload {
        text = text == null ? "" : text;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
