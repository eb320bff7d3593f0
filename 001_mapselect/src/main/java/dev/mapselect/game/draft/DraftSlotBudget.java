/*
 * Splits a player count into killer, neutral and innocent slots, and innocents get whatever
 * remains. For example, 10 players with 4 per killer, 5 per neutral and no custom caps give 2
 * killers, 2 neutrals and 6 innocents.
 */
package dev.mapselect.game.draft;

public record DraftSlotBudget(int killers, int neutrals, int innocents) {
    public static DraftSlotBudget calculate(
            int playerCount,
            boolean hasKillers,
            boolean hasNeutrals,
            boolean useCustomCounts,
            int playersPerKiller,
            int maxKillers,
            int playersPerNeutral,
            int maxNeutrals
    ) {
        playerCount = Math.max(0, playerCount);

        int killers = hasKillers && playerCount > 1 ? Math.max(1, playerCount / Math.max(1, playersPerKiller)) : 0;
        if (useCustomCounts) killers = Math.min(killers, Math.max(0, maxKillers));
        // At least one player stays a non-killer, so a single player gets 0 killers.
        killers = Math.min(Math.max(0, playerCount - 1), killers);

        int neutrals = hasNeutrals ? playerCount / Math.max(1, playersPerNeutral) : 0;
        if (useCustomCounts) neutrals = Math.min(neutrals, Math.max(0, maxNeutrals));
        // This cap leaves at least one innocent whenever there is a player.
        neutrals = Math.min(Math.max(0, playerCount - killers - 1), neutrals);

        return new DraftSlotBudget(killers, neutrals, playerCount - killers - neutrals);
    }
}
