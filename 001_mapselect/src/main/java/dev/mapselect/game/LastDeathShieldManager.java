package dev.mapselect.game;

/**
 * A shield against a round's last death. MapSelect starts it, but the code shows nothing of when
 * such a shield is given or what it stops, so it registers nothing.
 */
public final class LastDeathShieldManager {
    private LastDeathShieldManager() {
    }

    public static void register() {
    }
}
