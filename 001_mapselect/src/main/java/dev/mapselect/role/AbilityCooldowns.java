package dev.mapselect.role;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * Ability cooldowns kept as the world time at which each player's cooldown ends.
 */
public final class AbilityCooldowns {
    private AbilityCooldowns() {
    }

    /**
     * Ticks left, never below 0.
     */
    public static long remaining(Map<UUID, Long> until, class_3222 player) {
        Long end = until.get(player.method_5667());
        return end == null ? 0L : Math.max(0L, end - player.method_37908().method_8510());
    }

    public static void start(Map<UUID, Long> until, class_3222 player, long ticks) {
        until.put(player.method_5667(), player.method_37908().method_8510() + ticks);
    }

    /**
     * Takes the ticks off a running cooldown and returns what is left; a cooldown that reaches 0
     * is dropped.
     */
    public static long reduce(Map<UUID, Long> until, class_3222 player, long ticks) {
        long left = Math.max(0L, remaining(until, player) - ticks);
        if (left == 0L) {
            until.remove(player.method_5667());
        } else {
            until.put(player.method_5667(), player.method_37908().method_8510() + left);
        }
        return left;
    }

    /**
     * Whole seconds, rounded up: 21 ticks is 2 seconds.
     */
    public static long secondsCeil(long ticks) {
        return Math.max(0L, (ticks + 19L) / 20L);
    }
}
