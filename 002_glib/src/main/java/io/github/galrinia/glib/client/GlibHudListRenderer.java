package io.github.galrinia.glib.client;

import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * The HUD list. Nothing in either part adds a line to it, so there is nothing to draw.
 */
public final class GlibHudListRenderer {
    private GlibHudListRenderer() {
    }

    public static void render(class_332 context, class_9779 tickCounter) {
    }
}
