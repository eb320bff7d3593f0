/*
 * Carries the current lobby poll state: an active flag, a title, details, yes and no vote counts,
 * the player count and the remaining ticks. CODEC writes these in declaration order, with the
 * strings capped at 128 and 256 characters and the numbers as fixed-width ints, and it decodes
 * them in the same order.
 */
package dev.mapselect.network.poll;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record LobbyPollStatusPayload(boolean active, String title, String details, int yesVotes, int noVotes,
        int playerCount, int remainingTicks) implements class_8710 {
    public static final class_8710.class_9154<LobbyPollStatusPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress",
            "lobby_poll_status"));

    public static final class_9139<class_2540, LobbyPollStatusPayload> CODEC = class_9139.method_56438(
            (p, b) -> {
                b.method_52964(p.active());
                b.method_10788(p.title(), 128);
                b.method_10788(p.details(), 256);
                b.method_53002(p.yesVotes());
                b.method_53002(p.noVotes());
                b.method_53002(p.playerCount());
                b.method_53002(p.remainingTicks());
            },
            b -> new LobbyPollStatusPayload(b.readBoolean(), b.method_10800(128), b.method_10800(256), b.readInt(),
                    b.readInt(), b.readInt(), b.readInt()));

    /**
     * Null strings become empty and any negative number is raised to 0, so a decoded
     * remainingTicks of -20 is stored as 0. Nothing ties the vote counts to playerCount, so yes
     * plus no may exceed it.
     */
    public LobbyPollStatusPayload {
        if (title == null) {
            title = "";
        }
        if (details == null) {
            details = "";
        }
        if (yesVotes < 0) {
            yesVotes = 0;
        }
        if (noVotes < 0) {
            noVotes = 0;
        }
        if (playerCount < 0) {
            playerCount = 0;
        }
        if (remainingTicks < 0) {
            remainingTicks = 0;
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
