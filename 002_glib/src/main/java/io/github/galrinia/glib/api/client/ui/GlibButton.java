/*
 * Draws a button each frame as a GlibUi panel with a centred one-line label, and runs its press
 * action when clicked. The render alpha set by a fading screen scales the fill, the border and the
 * label alike.
 */
package io.github.galrinia.glib.api.client.ui;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

/**
 * A flat button with an accent border. Its render alpha fades the whole button, for screens that
 * fade their controls in; an inactive button draws muted and takes no clicks.
 */
public class GlibButton extends class_339 {
    private static final int FILL = 0xE0161D27;
    private static final int FILL_HOVER = 0xF0222B38;
    private static final int MUTED = 0xFF6B7380;

    private final int accent;
    private final Runnable onPress;
    private float renderAlpha = 1.0F;

    public GlibButton(int x, int y, int width, int height, class_2561 label, int accent, Runnable onPress) {
        super(x, y, width, height, label);
        this.accent = accent;
        this.onPress = onPress;
    }

    public void setRenderAlpha(float alpha) {
        // Clamped to 0 through 1, so 1.3 draws fully opaque and -0.2 fully clear.
        renderAlpha = Math.max(0.0F, Math.min(1.0F, alpha));
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        onPress.run();
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Scales to 0-255: for example, 0.5 rounds 127.5 up to 128.
        int alpha = Math.round(renderAlpha * 255.0F);
        boolean hovered = method_25405(mouseX, mouseY);
        GlibUi.drawPanel(context, method_46426(), method_46427(), method_25368(), method_25364(),
                GlibUi.withAlpha(hovered ? FILL_HOVER : FILL, alpha), GlibUi.withAlpha(field_22763 ? accent : MUTED, alpha));
        context.method_27534(class_310.method_1551().field_1772, GlibUi.singleLine(method_25369()),
                method_46426() + method_25368() / 2, method_46427() + (method_25364() - 8) / 2,
                GlibUi.withAlpha(field_22763 ? 0xFFFFFFFF : MUTED, alpha));
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }
}
