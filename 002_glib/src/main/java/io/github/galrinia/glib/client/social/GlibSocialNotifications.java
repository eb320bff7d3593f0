package io.github.galrinia.glib.client.social;

import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Notifications from G'Lib's social service, drawn on top of the HUD. Nothing in either part
 * sends one, so there is nothing to draw: both calls do nothing.
 */
public final class GlibSocialNotifications {
    private GlibSocialNotifications() {
    }

    public static void init() {
    }

    public static void render(class_332 context, class_9779 tickCounter) {
    }
}
