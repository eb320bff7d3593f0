// Stand-in for Minecraft's TextRenderer (intermediary class_327). Nothing is drawn; text is measured as the
// default font's usual glyph: 6 pixels a character with its spacing.
package net.minecraft;

public class class_327 {
    /** getWidth */
    public int method_1727(String text) {
        return text.length() * 6;
    }

    /** trimToWidth: the longest start of the text that fits the width. */
    public String method_27523(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width) / 6));
    }
}
