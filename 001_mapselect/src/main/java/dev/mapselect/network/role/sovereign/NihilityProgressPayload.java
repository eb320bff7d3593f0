/*
 * Sends a kill count toward nihility under gexpress:nihility_progress, written as a single
 * variable-length int.
 */
package dev.mapselect.network.role.sovereign;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record NihilityProgressPayload(int kills) implements class_8710 {
    /**
     * Upper bound that the constructor enforces on kills.
     */
    public static final int REQUIRED_KILLS = 3;

    public static final class_8710.class_9154<NihilityProgressPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "nihility_progress"));
    public static final class_9139<class_2540, NihilityProgressPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> buf.method_10804(payload.kills()),
            buf -> new NihilityProgressPayload(buf.method_10816())
    );

    /**
     * Clamps kills into 0 to REQUIRED_KILLS on both creation and decode, so 5 becomes 3 and -1
     * becomes 0.
     */
    public NihilityProgressPayload {
        kills = Math.max(0, Math.min(REQUIRED_KILLS, kills));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
