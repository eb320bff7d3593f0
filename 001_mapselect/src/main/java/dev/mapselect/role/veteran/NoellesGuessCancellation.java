/*
 * Holds a per-thread flag that one step sets with markBlocked and a later step on the same thread
 * reads and resets with consumeBlocked.
 */
package dev.mapselect.role.veteran;

public final class NoellesGuessCancellation {
    private static final ThreadLocal<Boolean> BLOCKED_GUESS = ThreadLocal.withInitial(() -> false);

    private NoellesGuessCancellation() {
    }

    public static void markBlocked() {
        BLOCKED_GUESS.set(true);
    }

    public static boolean consumeBlocked() {
        boolean blocked = BLOCKED_GUESS.get();
        BLOCKED_GUESS.remove();
        return blocked;
    }
}
