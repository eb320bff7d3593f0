package io.github.galrinia.glib.api.client.ui;

import net.minecraft.class_332;

/**
 * The vertical scroll offset of content taller than its viewport. The offset stays between 0 and
 * the content height less the viewport height, so content that fits does not scroll.
 */
public final class GlibScrollableRegion {
    private int step = 20;
    private int offset;

    public GlibScrollableRegion scrollStep(int step) {
        this.step = step;
        return this;
    }

    public int scrollOffset() {
        return offset;
    }

    public void reset() {
        offset = 0;
    }

    /**
     * Scrolls by one step per wheel notch when the mouse is over the viewport and the content is
     * taller than it; returns whether the wheel was used.
     */
    public boolean handleMouseScrolled(GlibRect viewport, int contentHeight,
                                       double mouseX, double mouseY, double vertical) {
        int max = maxOffset(viewport, contentHeight);
        if (!viewport.contains(mouseX, mouseY) || max == 0) {
            return false;
        }
        // A positive amount is the wheel turned away from the user, which shows earlier content.
        offset = (int) Math.max(0, Math.min(max, Math.round(offset - vertical * step)));
        return true;
    }

    /** A thumb at the viewport's right edge, sized and placed by the visible share of the content. */
    public void drawScrollbar(class_332 context, GlibRect viewport, int contentHeight, int accent) {
        int max = maxOffset(viewport, contentHeight);
        if (max == 0) {
            return;
        }
        int right = viewport.x() + viewport.width();
        int thumb = Math.max(12, viewport.height() * viewport.height() / contentHeight);
        int top = viewport.y() + (viewport.height() - thumb) * Math.min(offset, max) / max;
        context.method_25294(right - 3, viewport.y(), right - 1, viewport.y() + viewport.height(), 0x40FFFFFF);
        context.method_25294(right - 3, top, right - 1, top + thumb, accent);
    }

    /** Whether the two rects share at least one point. */
    public static boolean intersects(GlibRect first, GlibRect second) {
        return first.x() < second.x() + second.width() && second.x() < first.x() + first.width()
                && first.y() < second.y() + second.height() && second.y() < first.y() + first.height()
                && !first.isEmpty() && !second.isEmpty();
    }

    private static int maxOffset(GlibRect viewport, int contentHeight) {
        return Math.max(0, contentHeight - viewport.height());
    }
}
