/*
 * Carries a leaderboard display request made of a position, a category and a scroll offset. CODEC
 * writes and reads these three values in a fixed order. The compact constructor gives every
 * component a defined value: a null origin becomes class_2338.field_10980, a null category becomes
 * KILLS and a negative offset becomes 0.
 */
package dev.mapselect.network.leaderboard;

import dev.mapselect.leaderboard.LeaderboardCategory;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record LeaderboardDisplayPayload(class_2338 origin, LeaderboardCategory category, int scrollOffset) implements class_8710 {
    public static final class_8710.class_9154<LeaderboardDisplayPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "leaderboard_display"));

    public static final class_9139<class_2540, LeaderboardDisplayPayload> CODEC = class_9139.method_56438(
            (p, b) -> {
                b.method_10807(p.origin());
                // The category is sent as its ordinal and rebuilt with byOrdinal, so reordering
                // the LeaderboardCategory constants changes which category the receiver decodes.
                b.method_10804(p.category().ordinal());
                b.method_10804(p.scrollOffset());
            },
            b -> new LeaderboardDisplayPayload(
                    b.method_10811(),
                    LeaderboardCategory.byOrdinal(b.method_10816()),
                    b.method_10816()));

    public LeaderboardDisplayPayload {
        if (origin == null)
            origin = class_2338.field_10980;
        else
            origin = origin.method_10062();
        if (category == null)
            category = LeaderboardCategory.KILLS;
        // For example, a decoded offset of -2 is stored as 0.
        if (scrollOffset < 0)
            scrollOffset = 0;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
