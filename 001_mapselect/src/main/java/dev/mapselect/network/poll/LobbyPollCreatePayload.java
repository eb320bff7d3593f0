/*
 * Carries a request to create a lobby poll from three strings (target type, target id and setting)
 * and an int value. CODEC writes the strings with caps of 24, 128 and 24 characters and then
 * writes the value as a fixed-width int. It reads them back in the same order with the same caps.
 */
package dev.mapselect.network.poll;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record LobbyPollCreatePayload(String targetType, String targetId, String setting, int value) implements class_8710 {
    public static final class_8710.class_9154<LobbyPollCreatePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress",
            "lobby_poll_create"));

    public static final class_9139<class_2540, LobbyPollCreatePayload> CODEC = class_9139.method_56438(
            (p, b) -> {
                b.method_10788(p.targetType(), 24);
                b.method_10788(p.targetId(), 128);
                b.method_10788(p.setting(), 24);
                b.method_53002(p.value());
            },
            b -> new LobbyPollCreatePayload(b.method_10800(24), b.method_10800(128), b.method_10800(24), b.readInt()));

    /**
     * Null strings become empty so the encoder always has a string to write; value is not
     * range-checked, so negative numbers pass through unchanged.
     */
    public LobbyPollCreatePayload {
        if (targetType == null) {
            targetType = "";
        }
        if (targetId == null) {
            targetId = "";
        }
        if (setting == null) {
            setting = "";
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
