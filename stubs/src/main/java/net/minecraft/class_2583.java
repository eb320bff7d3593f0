// Stand-in for Minecraft's Style (intermediary class_2583): a text's colour and its bold and italic flags.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public record class_2583(@Nullable Integer color, @Nullable Boolean bold, @Nullable Boolean italic) {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    /** withColor, as RGB */
    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb, bold, italic);
    }

    /** withFormatting: a colour, or bold or italic. */
    public class_2583 method_10977(class_124 formatting) {
        if (formatting == class_124.field_1067) return new class_2583(color, true, italic);
        if (formatting == class_124.field_1056) return new class_2583(color, bold, true);
        return new class_2583(formatting.method_532(), bold, italic);
    }

    /** withBold */
    public class_2583 method_10982(@Nullable Boolean bold) {
        return new class_2583(color, bold, italic);
    }

    /** withItalic */
    public class_2583 method_10978(@Nullable Boolean italic) {
        return new class_2583(color, bold, italic);
    }
}
