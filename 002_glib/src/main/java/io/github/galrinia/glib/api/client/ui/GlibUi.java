package io.github.galrinia.glib.api.client.ui;

import net.minecraft.class_2561;
import net.minecraft.class_332;

/**
 * Drawing and easing helpers shared by G'Lib's widgets and the screens built on them.
 */
public final class GlibUi {
    private GlibUi() {
    }

    /** The text with each line break, and each run of them, turned into one space. */
    public static String singleLine(String text) {
        return text.replaceAll("\\R+", " ");
    }

    public static class_2561 singleLine(class_2561 text) {
        return class_2561.method_43470(singleLine(text.getString()));
    }

    /**
     * The colour with its alpha scaled by alpha / 255, so a half-transparent colour stays half as
     * opaque as the fade: (0x80000000, 255) keeps 0x80, (0xFF000000, 0xB0) gives 0xB0.
     */
    public static int withAlpha(int argb, int alpha) {
        int scaled = (argb >>> 24) * Math.max(0, Math.min(255, alpha)) / 255;
        return scaled << 24 | argb & 0x00FFFFFF;
    }

    /** A filled rectangle with a one-pixel border inside its edges. */
    public static void drawPanel(class_332 context, int x, int y, int width, int height, int fill, int border) {
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, fill);
        context.method_25294(x, y, x + width, y + 1, border);
        context.method_25294(x, y + height - 1, x + width, y + height, border);
        context.method_25294(x, y + 1, x + 1, y + height - 1, border);
        context.method_25294(x + width - 1, y + 1, x + width, y + height - 1, border);
    }

    public static float easeOutCubic(float progress) {
        float remaining = 1.0F - progress;
        return 1.0F - remaining * remaining * remaining;
    }

    public static float easeInOutCubic(float progress) {
        if (progress < 0.5F) {
            return 4.0F * progress * progress * progress;
        }
        float remaining = -2.0F * progress + 2.0F;
        return 1.0F - remaining * remaining * remaining / 2.0F;
    }

    public static float lerp(float from, float to, float progress) {
        return from + (to - from) * progress;
    }
}
