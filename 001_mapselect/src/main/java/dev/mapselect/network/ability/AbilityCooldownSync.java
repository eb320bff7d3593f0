package dev.mapselect.network.ability;

import dev.mapselect.network.PayloadSync;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_3222;

/**
 * Sends ability timers to the player who owns them, skipping a timer that has not changed.
 */
public final class AbilityCooldownSync {
    private AbilityCooldownSync() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(AbilityCooldownPayload.ID, AbilityCooldownPayload.CODEC);
    }

    public static void send(class_3222 player, String ability, long remainingTicks, long totalTicks, boolean active) {
        PayloadSync.sendIfChanged(player, AbilityCooldownPayload.ID,
                new AbilityCooldownPayload(ability, ticks(remainingTicks), ticks(totalTicks), active, -1, -1));
    }

    /**
     * The timer counts the ability's own duration while it runs; the uses show beside it.
     */
    public static void sendUses(class_3222 player, String ability, long remainingTicks, long totalTicks, int usesRemaining, int maxUses) {
        PayloadSync.sendIfChanged(player, AbilityCooldownPayload.ID,
                new AbilityCooldownPayload(ability, ticks(remainingTicks), ticks(totalTicks), remainingTicks > 0, usesRemaining, maxUses));
    }

    public static void clear(class_3222 player, String ability) {
        PayloadSync.sendIfChanged(player, AbilityCooldownPayload.ID, new AbilityCooldownPayload(ability, 0, 0, false, -1, -1));
    }

    private static int ticks(long ticks) {
        return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, ticks));
    }
}
