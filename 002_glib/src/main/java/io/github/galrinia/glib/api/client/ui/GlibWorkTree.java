package io.github.galrinia.glib.api.client.ui;

/**
 * Pan and zoom of a world drawn inside a viewport: a world point (x, y) shows at
 * viewport.x + panX + x * zoom, viewport.y + panY + y * zoom. Zoom stays within its range.
 */
public final class GlibWorkTree {
    /** Each wheel notch multiplies or divides the zoom by this. */
    private static final double ZOOM_STEP = 1.1;

    private double minZoom = 0.5;
    private double maxZoom = 2.0;
    private double zoom = 1.0;
    private double panX;
    private double panY;
    private boolean panning;
    private double lastMouseX;
    private double lastMouseY;

    public GlibWorkTree zoomRange(double min, double max) {
        minZoom = min;
        maxZoom = max;
        setZoom(zoom);
        return this;
    }

    public double zoom() {
        return zoom;
    }

    public double panX() {
        return panX;
    }

    public double panY() {
        return panY;
    }

    public void setZoom(double zoom) {
        this.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    public void setPan(double x, double y) {
        panX = x;
        panY = y;
    }

    public void beginPan(double mouseX, double mouseY) {
        panning = true;
        lastMouseX = mouseX;
        lastMouseY = mouseY;
    }

    /** Moves the pan by the mouse's movement since the last call; false when no pan is under way. */
    public boolean updatePan(double mouseX, double mouseY) {
        if (!panning) {
            return false;
        }
        panX += mouseX - lastMouseX;
        panY += mouseY - lastMouseY;
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        return true;
    }

    public void endPan() {
        panning = false;
    }

    public boolean panning() {
        return panning;
    }

    /** Zooms by one step per wheel notch, keeping the world point under the mouse where it is. */
    public void zoomAt(GlibRect viewport, double mouseX, double mouseY, double vertical) {
        Point anchor = screenToWorld(viewport, mouseX, mouseY);
        setZoom(zoom * Math.pow(ZOOM_STEP, vertical));
        panX = mouseX - viewport.x() - anchor.x() * zoom;
        panY = mouseY - viewport.y() - anchor.y() * zoom;
    }

    public Point screenToWorld(GlibRect viewport, double screenX, double screenY) {
        return new Point((screenX - viewport.x() - panX) / zoom, (screenY - viewport.y() - panY) / zoom);
    }

    /** The screen rect that covers the world rect: edges are rounded outwards to whole pixels. */
    public GlibRect worldRectToScreen(GlibRect viewport, GlibRect world) {
        int left = (int) Math.floor(viewport.x() + panX + world.x() * zoom);
        int top = (int) Math.floor(viewport.y() + panY + world.y() * zoom);
        int right = (int) Math.ceil(viewport.x() + panX + (world.x() + world.width()) * zoom);
        int bottom = (int) Math.ceil(viewport.y() + panY + (world.y() + world.height()) * zoom);
        return new GlibRect(left, top, right - left, bottom - top);
    }

    public record Point(double x, double y) {
    }
}
