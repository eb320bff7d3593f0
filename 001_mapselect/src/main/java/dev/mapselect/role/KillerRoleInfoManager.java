package dev.mapselect.role;

/**
 * What killers are told of their roles. MapSelect starts it, but the code shows nothing of that
 * information: no message or payload carries it, so it registers nothing.
 */
public final class KillerRoleInfoManager {
    private KillerRoleInfoManager() {
    }

    public static void register() {
    }
}
