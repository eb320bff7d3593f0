/*
 * Sends one int level in a payload whose ID is built from "gexpress" and "claim_level_reward", and
 * method_56479 returns that ID.
 */
package dev.mapselect.network.progression;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record ClaimLevelRewardPayload(int level) implements class_8710 {
    public static final class_9154<ClaimLevelRewardPayload> ID = new class_9154(class_2960.method_60655("gexpress", "claim_level_reward"));
    /**
     * The writer puts the level out with method_53002 and the reader takes it back with readInt,
     * so both sides must keep to this single int.
     */
    public static final class_9139<class_2540, ClaimLevelRewardPayload> CODEC = class_9139.method_56438((payload, buf) -> {
        buf.method_53002(payload.level());
    }, buf -> {
        return new ClaimLevelRewardPayload(buf.readInt());
    });

    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
