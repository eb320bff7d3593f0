/*
 * Holds one player's lifetime counters, keeping every value non-negative and saturating at the int
 * or long maximum instead of overflowing. Round results update wins, both win streaks and a
 * per-side tally together. Edits through set and add go by LeaderboardStat and keep the two streak
 * fields consistent. Alive time is stored in ticks but read and written through the stat API in
 * whole seconds.
 */
package dev.mapselect.leaderboard;

final class LeaderboardPlayerStats {
    private static final int MAX_NAME_LENGTH = 64;

    /**
     * Stripped and cut to 64 characters; empty until a non-blank name is supplied.
     */
    private String name;
    private int kills;
    private int wins;
    private int killerWins;
    private int neutralWins;
    private int civilianWins;
    private int currentWinStreak;
    private int longestWinStreak;
    /**
     * Kept in ticks; value and set convert at 20 ticks per second.
     */
    private long longestAliveTicks;

    LeaderboardPlayerStats() {
        this("", 0, 0, 0, 0, 0, 0, 0, 0L);
    }

    LeaderboardPlayerStats(String name, int kills, int wins, int killerWins,
                           int neutralWins, int civilianWins,
                           int currentWinStreak, int longestWinStreak,
                           long longestAliveTicks) {
        this.name = sanitizeName(name);
        this.kills = nonNegative(kills);
        this.wins = nonNegative(wins);
        this.killerWins = nonNegative(killerWins);
        this.neutralWins = nonNegative(neutralWins);
        this.civilianWins = nonNegative(civilianWins);
        this.currentWinStreak = nonNegative(currentWinStreak);
        this.longestWinStreak = nonNegative(longestWinStreak);
        this.longestAliveTicks = Math.max(0L, longestAliveTicks);
    }

    /**
     * A null or blank name leaves the stored one unchanged.
     */
    void touch(String name) {
        String cleanName = sanitizeName(name);
        if (!cleanName.isBlank()) {
            this.name = cleanName;
        }
    }

    void recordKill() {
        kills = increment(kills);
    }

    /**
     * A loss only breaks the streak. A win raises wins and the streak, and counts toward civilian
     * or neutral for those exact side strings; any other non-blank side counts as a killer win,
     * while a null or blank side adds to no per-side total.
     */
    void recordRound(boolean won, String side) {
        if (!won) {
            currentWinStreak = 0;
            return;
        }
        wins = increment(wins);
        currentWinStreak = increment(currentWinStreak);
        longestWinStreak = Math.max(longestWinStreak, currentWinStreak);
        if ("civilian".equals(side)) {
            civilianWins = increment(civilianWins);
        } else if ("neutral".equals(side)) {
            neutralWins = increment(neutralWins);
        } else if (side != null && !side.isBlank()) {
            killerWins = increment(killerWins);
        }
    }

    void recordAliveTime(long ticks) {
        longestAliveTicks = Math.max(longestAliveTicks, Math.max(0L, ticks));
    }

    long value(LeaderboardStat stat) {
        return switch (stat) {
            case KILLS -> kills;
            case WINS -> wins;
            case KILLER_WINS -> killerWins;
            case NEUTRAL_WINS -> neutralWins;
            case CIVILIAN_WINS -> civilianWins;
            case CURRENT_WIN_STREAK -> currentWinStreak;
            case LONGEST_WIN_STREAK -> longestWinStreak;
            // Integer division drops partial seconds, so 59 ticks read as 2.
            case LONGEST_ALIVE_SECONDS -> longestAliveTicks / 20L;
        };
    }

    long set(LeaderboardStat stat, long value) {
        long clean = Math.max(0L, value);
        // Values above Integer.MAX_VALUE are capped for the int fields, so 3000000000 becomes
        // 2147483647.
        int intValue = (int) Math.min(Integer.MAX_VALUE, clean);
        switch (stat) {
            case KILLS -> kills = intValue;
            case WINS -> wins = intValue;
            case KILLER_WINS -> killerWins = intValue;
            case NEUTRAL_WINS -> neutralWins = intValue;
            case CIVILIAN_WINS -> civilianWins = intValue;
            // Raising the current streak can lift the longest, and lowering the longest pulls the
            // current down, so after a set the current streak never exceeds the longest.
            case CURRENT_WIN_STREAK -> {
                currentWinStreak = intValue;
                longestWinStreak = Math.max(longestWinStreak, currentWinStreak);
            }
            case LONGEST_WIN_STREAK -> {
                longestWinStreak = intValue;
                currentWinStreak = Math.min(currentWinStreak, longestWinStreak);
            }
            // Seconds are multiplied by 20, saturating at Long.MAX_VALUE instead of overflowing.
            case LONGEST_ALIVE_SECONDS ->
                    longestAliveTicks = clean > (Long.MAX_VALUE / 20L)
                            ? Long.MAX_VALUE
                            : clean * 20L;
        }
        // Returns the value as read back, so the caller sees any capping or tick rounding.
        return value(stat);
    }

    long add(LeaderboardStat stat, long amount) {
        long current = value(stat);
        long next;
        // Saturates both ways: adding -5 to 3 yields 0, and a positive amount past Long.MAX_VALUE
        // yields the maximum, which set then caps again.
        if (amount > 0L && current > Long.MAX_VALUE - amount) {
            next = Long.MAX_VALUE;
        } else if (amount < 0L && current < -amount) {
            next = 0L;
        } else {
            next = current + amount;
        }
        return set(stat, next);
    }

    /**
     * Clears every counter but keeps the name.
     */
    void reset() {
        kills = 0;
        wins = 0;
        killerWins = 0;
        neutralWins = 0;
        civilianWins = 0;
        currentWinStreak = 0;
        longestWinStreak = 0;
        longestAliveTicks = 0L;
    }

    String name() {
        return name;
    }

    int kills() {
        return kills;
    }

    int wins() {
        return wins;
    }

    int killerWins() {
        return killerWins;
    }

    int neutralWins() {
        return neutralWins;
    }

    int civilianWins() {
        return civilianWins;
    }

    int currentWinStreak() {
        return currentWinStreak;
    }

    int longestWinStreak() {
        return longestWinStreak;
    }

    long longestAliveTicks() {
        return longestAliveTicks;
    }

    private static int increment(int value) {
        // Stays at Integer.MAX_VALUE instead of wrapping negative.
        return value == Integer.MAX_VALUE ? value : Math.max(0, value) + 1;
    }

    private static int nonNegative(int value) {
        return Math.max(0, value);
    }

    private static String sanitizeName(String value) {
        if (value == null) {
            return "";
        }
        String clean = value.strip();
        return clean.length() <= MAX_NAME_LENGTH
                ? clean
                : clean.substring(0, MAX_NAME_LENGTH);
    }
}
