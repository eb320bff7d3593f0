package io.github.galrinia.glib.client;

/**
 * Skin textures made while the game runs, for skins the server sends. Neither part sends a skin,
 * so there is nothing to make: init does nothing.
 */
public final class DynamicSkinTextures {
    private DynamicSkinTextures() {
    }

    public static void init() {
    }
}
