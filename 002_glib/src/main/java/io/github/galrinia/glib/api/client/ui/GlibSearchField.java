package io.github.galrinia.glib.api.client.ui;

import net.minecraft.class_2561;
import net.minecraft.class_327;

/**
 * A G'Lib text field for search queries, whose placeholder can be set in a chain.
 */
public final class GlibSearchField extends GlibTextField {
    public GlibSearchField(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(textRenderer, x, y, width, height, message);
    }

    public GlibSearchField placeholder(class_2561 placeholder) {
        method_47404(placeholder);
        return this;
    }
}
