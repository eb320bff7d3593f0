package dev.mapselect.game;

/**
 * The add-on's rules for the end of a round. MapSelect starts it, but the code shows nothing of
 * those rules: the round's own ends (a side wins, the time runs out, a neutral role wins alone)
 * are the game mod's and the role managers', so it registers nothing.
 */
public final class EndgameRulesManager {
    private EndgameRulesManager() {
    }

    public static void register() {
    }
}
