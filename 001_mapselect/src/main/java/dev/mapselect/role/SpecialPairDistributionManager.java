package dev.mapselect.role;

/**
 * How the roles and modifiers that come in pairs are dealt. MapSelect starts it, but none of the
 * roles or modifiers of this version comes in a pair, so it has nothing to deal and registers
 * nothing.
 */
public final class SpecialPairDistributionManager {
    private SpecialPairDistributionManager() {
    }

    public static void register() {
    }
}
