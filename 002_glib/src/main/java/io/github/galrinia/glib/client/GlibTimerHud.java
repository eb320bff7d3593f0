package io.github.galrinia.glib.client;

import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * The HUD timer. No timer reaches the client (see TimerSyncClient), so there is nothing to draw.
 */
public final class GlibTimerHud {
    private GlibTimerHud() {
    }

    public static void render(class_332 context, class_9779 tickCounter) {
    }
}
