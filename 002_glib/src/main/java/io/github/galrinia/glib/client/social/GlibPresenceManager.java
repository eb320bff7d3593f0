package io.github.galrinia.glib.client.social;

import net.minecraft.class_310;

/**
 * The player's presence on G'Lib's social service. Neither part names a presence message or
 * anything that reads one, so there is nothing to report yet: both calls do nothing.
 */
public final class GlibPresenceManager {
    private GlibPresenceManager() {
    }

    public static void init() {
    }

    public static void tick(class_310 client) {
    }
}
