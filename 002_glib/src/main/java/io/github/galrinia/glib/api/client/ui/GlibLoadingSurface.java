package io.github.galrinia.glib.api.client.ui;

/**
 * A screen whose main panel a loading transition opened from it takes over, so the loading card
 * appears where the panel was.
 */
public interface GlibLoadingSurface {
    GlibRect glibLoadingSurface();
}
