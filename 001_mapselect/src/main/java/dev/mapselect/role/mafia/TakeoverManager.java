package dev.mapselect.role.mafia;

/**
 * The Mafia's takeover. The first commit shows only its register() call; the Mafia's payload types
 * are MafiaManager's, so there is nothing to register here.
 */
public final class TakeoverManager {
    private TakeoverManager() {
    }

    public static void register() {
    }
}
