package dev.mapselect.modifier;

/**
 * The night vision modifier. The first commit shows only its register() call, with no payload and no
 * query, so there is nothing to register.
 */
public final class NightVisionManager {
    private NightVisionManager() {
    }

    public static void register() {
    }
}
