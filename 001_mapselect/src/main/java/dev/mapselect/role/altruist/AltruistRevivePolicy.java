package dev.mapselect.role.altruist;

/**
 * How fresh a body must be for the Altruist to revive it: dead for at most MAX_BODY_AGE_TICKS.
 */
public final class AltruistRevivePolicy {
    public static final int MAX_BODY_AGE_TICKS = 30 * 20;

    private AltruistRevivePolicy() {
    }

    public static boolean canReviveBodyAge(int ageTicks) {
        return ageTicks >= 0 && ageTicks <= MAX_BODY_AGE_TICKS;
    }
}
