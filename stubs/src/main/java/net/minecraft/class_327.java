// Stand-in for Minecraft's TextRenderer (intermediary class_327). Nothing is drawn; text is measured as the
// default font's usual glyph: 6 pixels a character with its spacing, 9 a line; it wraps at spaces as the game does.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    /** fontHeight */
    public final int field_2000 = 9;

    /** getWidth */
    public int method_1727(String text) {
        return text.length() * 6;
    }

    /** getWidth of a text */
    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    /** trimToWidth: the longest start of the text that fits the width. */
    public String method_27523(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width) / 6));
    }

    /**
     * wrapLines: the text in lines that fit the width, broken at its line breaks and, within a line, after the last
     * space that fits (or within a word too long for a line).
     */
    public List<class_5481> method_1728(class_2561 text, int width) {
        int perLine = Math.max(1, width / 6);
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > perLine) {
                int space = rest.lastIndexOf(' ', perLine);
                int cut = space > 0 ? space : perLine;
                String line = rest.substring(0, cut);
                lines.add(() -> line);
                rest = rest.substring(space > 0 ? cut + 1 : cut);
            }
            String last = rest;
            lines.add(() -> last);
        }
        return lines;
    }
}
