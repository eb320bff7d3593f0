package io.github.galrinia.glib.api.client.ui;

/**
 * A screen rectangle. It holds the points from (x, y) up to, but not including, x + width and
 * y + height, so two rects that only touch do not share a point.
 */
public record GlibRect(int x, int y, int width, int height) {
    public boolean contains(double pointX, double pointY) {
        return pointX >= x && pointY >= y && pointX < x + width && pointY < y + height;
    }

    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }
}
