package io.github.galrinia.glib.api.client;

import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Key hints on the HUD. Nothing in either part gives it a hint to show, so there is nothing to
 * draw.
 */
public final class GlibKeybindHud {
    private GlibKeybindHud() {
    }

    public static void render(class_332 context, class_9779 tickCounter) {
    }
}
