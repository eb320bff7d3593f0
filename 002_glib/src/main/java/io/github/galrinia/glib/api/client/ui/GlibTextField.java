/*
 * Draws a G'Lib panel behind the inherited class_342 text field, covering the rect given by
 * method_46426, method_46427, method_25368 and method_25364, with a FOCUSED_LINE border whenever
 * method_25370() is true and a LINE border otherwise.
 */
package io.github.galrinia.glib.api.client.ui;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

/**
 * A text field on a G'Lib panel, its border lit while it has the focus.
 */
public class GlibTextField extends class_342 {
    private static final int FILL = 0xE00E131A;
    private static final int LINE = 0x80394655;
    private static final int FOCUSED_LINE = 0xFFB8C2CE;

    public GlibTextField(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(textRenderer, x, y, width, height, message);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        GlibUi.drawPanel(context, method_46426(), method_46427(), method_25368(), method_25364(),
                FILL, method_25370() ? FOCUSED_LINE : LINE);
        // The panel goes first so that what super draws lands on top of the fill rather than under
        // it.
        super.method_48579(context, mouseX, mouseY, delta);
    }
}
