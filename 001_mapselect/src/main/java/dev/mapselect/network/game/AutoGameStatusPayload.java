/*
 * Carries an auto-start status snapshot under gexpress:auto_game_status: whether it is active, a
 * countdown in seconds, and the ready and minimum player counts. The reader builds through the
 * compact constructor, so the clamping applies to received values as well as to locally built
 * ones.
 */
package dev.mapselect.network.game;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record AutoGameStatusPayload(
        boolean active,
        int countdownSeconds,
        int readyPlayers,
        int minimumPlayers) implements class_8710 {
    public static final class_8710.class_9154<AutoGameStatusPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "auto_game_status"));

    public static final class_9139<class_2540, AutoGameStatusPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_52964(value.active());
                buf.method_53002(value.countdownSeconds());
                buf.method_53002(value.readyPlayers());
                buf.method_53002(value.minimumPlayers());
            },
            buf -> new AutoGameStatusPayload(
                    buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readInt()));

    /**
     * Clamps the countdown to at least -1 (e.g. -5 becomes -1), ready players to at least 0, and
     * minimum players to at least 1. A receiver therefore never sees a zero minimum.
     */
    public AutoGameStatusPayload {
        countdownSeconds = Math.max(-1, countdownSeconds);
        readyPlayers = Math.max(0, readyPlayers);
        minimumPlayers = Math.max(1, minimumPlayers);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
