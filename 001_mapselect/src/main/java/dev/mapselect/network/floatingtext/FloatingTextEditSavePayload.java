/*
 * Carries an edited block position and its text under gexpress:floating_text_edit_save, with the
 * same layout as the open payload: position first, then text capped at 256. Write and read both
 * use 256, so a length accepted on one side is accepted on the other.
 */
package dev.mapselect.network.floatingtext;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record FloatingTextEditSavePayload(class_2338 pos, String text) implements class_8710 {
    public static final class_8710.class_9154<FloatingTextEditSavePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "floating_text_edit_save"));

    public static final class_9139<class_2540, FloatingTextEditSavePayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10807(value.pos());
                buf.method_10788(value.text(), 256);
            },
            buf -> new FloatingTextEditSavePayload(buf.method_10811(), buf.method_10800(256)));

    /**
     * Null text is replaced by "" before the value is encoded or used.
     */
    public FloatingTextEditSavePayload {
        text = text == null ? "" : text;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
