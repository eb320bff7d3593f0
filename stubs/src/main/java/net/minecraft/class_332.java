// Stand-in for Minecraft's DrawContext (intermediary class_332). The renderer is not rebuilt: this context draws
// nothing and records the text drawn on it, in order, so a host can print what a frame shows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final List<String> text = new ArrayList<>();

    /** The text drawn so far. */
    public List<String> text() {
        return text;
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /** drawTextWithShadow */
    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        this.text.add(text.getString());
        return x + renderer.method_1727(text.getString());
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        this.text.add(text.getString());
    }
}
