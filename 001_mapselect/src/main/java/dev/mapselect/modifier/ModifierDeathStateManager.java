package dev.mapselect.modifier;

/**
 * The modifiers' state at their holder's death. The first commit shows only its register() call, with no payload and no
 * query, so there is nothing to register.
 */
public final class ModifierDeathStateManager {
    private ModifierDeathStateManager() {
    }

    public static void register() {
    }
}
