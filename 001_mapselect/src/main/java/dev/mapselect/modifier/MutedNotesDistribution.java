package dev.mapselect.modifier;

/**
 * The Muted modifier's notes. The first commit shows only its register() call, with no payload and no
 * query, so there is nothing to register.
 */
public final class MutedNotesDistribution {
    private MutedNotesDistribution() {
    }

    public static void register() {
    }
}
