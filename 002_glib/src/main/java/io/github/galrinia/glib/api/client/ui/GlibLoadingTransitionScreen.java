package io.github.galrinia.glib.api.client.ui;

import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Shows a loading card while the next screen is built. The target is built on the first client
 * tick after the card opened, so the card is up while that work runs, and the built screen then
 * replaces it. The card takes the place of the parent's panel when the parent is a
 * GlibLoadingSurface, else it sits in the middle of the window. Closing it returns to the parent.
 */
public final class GlibLoadingTransitionScreen extends class_437 {
    private final class_437 parent;
    private final int accent;
    private final Supplier<class_437> target;
    private final long openedAt = System.currentTimeMillis();

    public GlibLoadingTransitionScreen(class_437 parent, String message, int accent, Supplier<class_437> target) {
        super(class_2561.method_43470(message));
        this.parent = parent;
        this.accent = accent;
        this.target = target;
    }

    /** Opens the loading card on the way from origin to the target. */
    public static GlibLoadingTransitionScreen open(class_437 origin, String message, int accent, Supplier<class_437> target) {
        GlibLoadingTransitionScreen screen = new GlibLoadingTransitionScreen(origin, message, accent, target);
        class_310.method_1551().method_1507(screen);
        return screen;
    }

    /** Opens the loading card on the way back from a screen; its card stands where that screen's panel was. */
    public static GlibLoadingTransitionScreen returnTo(class_437 from, String message, int accent, Supplier<class_437> target) {
        return open(from, message, accent, target);
    }

    @Override
    public void method_25393() {
        field_22787.method_1507(target.get());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        GlibRect card = parent instanceof GlibLoadingSurface surface ? surface.glibLoadingSurface()
                : new GlibRect((field_22789 - 240) / 2, (field_22790 - 60) / 2, 240, 60);
        GlibUi.drawPanel(context, card.x(), card.y(), card.width(), card.height(), 0xF0101720, 0x80394655);
        int centerY = card.y() + card.height() / 2;
        context.method_27534(field_22793, GlibUi.singleLine(field_22785), card.x() + card.width() / 2, centerY - 10, 0xFFFFFFFF);
        // A bar a third of the card wide runs across it once a second.
        int barWidth = card.width() / 3;
        int travel = card.width() - 24 - barWidth;
        int x = card.x() + 12 + (int) (travel * ((System.currentTimeMillis() - openedAt) % 1000L) / 1000L);
        context.method_25294(card.x() + 12, centerY + 6, card.x() + card.width() - 12, centerY + 8, 0x40FFFFFF);
        context.method_25294(x, centerY + 6, x + barWidth, centerY + 8, accent);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
