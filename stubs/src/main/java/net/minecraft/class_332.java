// Stand-in for Minecraft's DrawContext (intermediary class_332). The renderer is not rebuilt: this context draws
// nothing and records the text drawn on it (tooltips too), in order, so a host can print what a frame shows. Its
// matrices are real, and it is as large as the client's window; each text keeps the box it covers on the screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class class_332 {
    private final List<String> text = new ArrayList<>();
    private final List<Drawn> drawn = new ArrayList<>();
    private final class_4587 matrices = new class_4587();

    /** The text drawn so far. */
    public List<String> text() {
        return text;
    }

    /** The text drawn so far, with where it went. */
    public List<Drawn> drawn() {
        return drawn;
    }

    /** getScaledWindowWidth */
    public int method_51421() {
        return class_310.method_1551().method_22683().method_4486();
    }

    /** getScaledWindowHeight */
    public int method_51443() {
        return class_310.method_1551().method_22683().method_4502();
    }

    /** getMatrices */
    public class_4587 method_51448() {
        return matrices;
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /** drawBorder */
    public void method_49601(int x, int y, int width, int height, int color) {
    }

    /** enableScissor */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    /** disableScissor */
    public void method_44380() {
    }

    /** drawTexture: a region of a texture, scaled into the box */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth,
            int regionHeight, int textureWidth, int textureHeight) {
    }

    /** draw: what was drawn goes to the screen at once. */
    public void method_51452() {
    }

    /** drawText; the end of the text */
    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        this.text.add(text);
        int width = renderer.method_1727(text);
        var pose = matrices.method_23760().method_23761();
        Vector3f from = pose.transformPosition(x, y, 0, new Vector3f());
        Vector3f to = pose.transformPosition(x + width, y + 9, 0, new Vector3f());
        drawn.add(new Drawn(text, Math.min(from.x, to.x), Math.min(from.y, to.y), Math.max(from.x, to.x), Math.max(from.y, to.y)));
        return x + width;
    }

    /** drawText of an ordered line */
    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.string(), x, y, color, shadow);
    }

    /** drawTextWithShadow */
    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        return method_51433(renderer, text.getString(), x, y, color, true);
    }

    /** drawTextWithShadow of a string */
    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        return method_51433(renderer, text, x, y, color, true);
    }

    /** drawTextWithShadow of an ordered line */
    public int method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
        return method_51433(renderer, text.string(), x, y, color, true);
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_51433(renderer, text.getString(), centerX - renderer.method_1727(text.getString()) / 2, y, color, true);
    }

    /** drawTooltip */
    public void method_51438(class_327 renderer, class_2561 text, int x, int y) {
        this.text.add(text.getString());
    }

    /** A text drawn, and the box it covers on the screen. */
    public record Drawn(String text, float left, float top, float right, float bottom) {
    }
}
