/*
 * Carries a scroll request for the leaderboard at a given position, with a step amount kept within
 * [-3, 3]. The compact constructor replaces a null position with class_2338.field_10980 and clamps
 * the amount. CODEC writes the position and then one byte, and reads them back in that order.
 */
package dev.mapselect.network.leaderboard;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record LeaderboardScrollPayload(class_2338 pos, int amount) implements class_8710 {
    public static final class_8710.class_9154<LeaderboardScrollPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("gexpress", "leaderboard_scroll"));

    public static final class_9139<class_2540, LeaderboardScrollPayload> CODEC = class_9139.method_56438(
            (p, b) -> {
                b.method_10807(p.pos());
                b.method_52997(p.amount());
            },
            b -> new LeaderboardScrollPayload(b.method_10811(), (int) b.readByte()));

    public LeaderboardScrollPayload {
        if (pos == null)
            pos = class_2338.field_10980;
        else
            pos = pos.method_10062();
        // Clamp to [-3, 3]; the amount is sent as a single byte.
        if (amount > 3)
            amount = 3;
        if (amount < -3)
            amount = -3;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
