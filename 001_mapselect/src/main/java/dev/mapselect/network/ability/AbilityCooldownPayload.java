package dev.mapselect.network.ability;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * One ability's timer for the player's HUD: ticks left of a cooldown (or, when active, of the
 * ability's own duration) out of its total, and the uses left out of the maximum; -1 uses means
 * unlimited. A total of 0 clears the ability's timer.
 */
public record AbilityCooldownPayload(String ability, int remainingTicks, int totalTicks, boolean active, int usesRemaining, int maxUses)
        implements class_8710 {
    public static final class_8710.class_9154<AbilityCooldownPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "ability_cooldown"));
    private static final int MAX_ABILITY_LENGTH = 64;

    public static final class_9139<class_2540, AbilityCooldownPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.method_10788(payload.ability(), MAX_ABILITY_LENGTH);
                buf.method_10804(payload.remainingTicks());
                buf.method_10804(payload.totalTicks());
                buf.method_52964(payload.active());
                buf.method_53002(payload.usesRemaining());
                buf.method_53002(payload.maxUses());
            },
            buf -> new AbilityCooldownPayload(buf.method_10800(MAX_ABILITY_LENGTH), buf.method_10816(), buf.method_10816(),
                    buf.readBoolean(), buf.readInt(), buf.readInt()));

    public AbilityCooldownPayload {
        ability = ability == null ? "" : ability;
        remainingTicks = Math.max(0, remainingTicks);
        totalTicks = Math.max(0, totalTicks);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
