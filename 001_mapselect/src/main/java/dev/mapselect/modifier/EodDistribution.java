package dev.mapselect.modifier;

/**
 * The EOD modifier's distribution. The first commit shows only its register() call, with no payload and no
 * query, so there is nothing to register.
 */
public final class EodDistribution {
    private EodDistribution() {
    }

    public static void register() {
    }
}
