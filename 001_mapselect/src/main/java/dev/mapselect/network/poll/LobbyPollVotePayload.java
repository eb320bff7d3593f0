/*
 * Carries a single lobby poll vote as one boolean: true to approve and false otherwise.
 */
package dev.mapselect.network.poll;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record LobbyPollVotePayload(boolean approve) implements class_8710 {
    public static final class_8710.class_9154<LobbyPollVotePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress",
            "lobby_poll_vote"));

    public static final class_9139<class_2540, LobbyPollVotePayload> CODEC = class_9139.method_56438(
            (p, b) -> b.method_52964(p.approve()),
            b -> new LobbyPollVotePayload(b.readBoolean()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
