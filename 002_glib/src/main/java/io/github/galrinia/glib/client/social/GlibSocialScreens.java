package io.github.galrinia.glib.client.social;

import net.minecraft.class_310;

/**
 * The screens of G'Lib's social service, and the check each tick that an open one may stay open.
 * Neither part has a social screen, so there is nothing to check: both calls do nothing.
 */
public final class GlibSocialScreens {
    private GlibSocialScreens() {
    }

    public static void init() {
    }

    public static void enforceAccess(class_310 client) {
    }
}
