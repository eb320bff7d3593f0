package dev.mapselect.game;

/**
 * Sleeping on couches. MapSelect starts it, but neither the add-on nor the game mod's stand-in
 * holds a couch, so it has nothing to register.
 */
public final class CouchSleepHandler {
    private CouchSleepHandler() {
    }

    public static void register() {
    }
}
