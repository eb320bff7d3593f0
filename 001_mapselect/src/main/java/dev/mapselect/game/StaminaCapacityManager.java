/*
 * In active game worlds, every tenth world tick, works out each player's stamina maximum from
 * their role. It passes that value to WatheStaminaAccess.set only when it differs from the cached
 * one. State is kept per world in two concurrent maps keyed by the world's registry key: cached
 * capacities by player UUID, and the tick countdown. A missing or inactive game component, or
 * RoundLifecycleHooks.clearWorld, drops that world's entries, and a null world clears every world.
 */
package dev.mapselect.game;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

public final class StaminaCapacityManager {
    /**
     * Used for every killer-capable player, whatever the role's own sprint time.
     */
    private static final int KILLER_STAMINA_TICKS = 1200;
    private static final int CHECK_INTERVAL_TICKS = 10;
    private static final Map<class_5321<class_1937>, Map<UUID, Capacity>> CAPACITIES = new ConcurrentHashMap<>();
    private static final Map<class_5321<class_1937>, Integer> TICKS_UNTIL_NEXT_CHECK = new ConcurrentHashMap<>();

    private StaminaCapacityManager() {
    }

    public static void register() {
        ServerTickEvents.END_WORLD_TICK.register(StaminaCapacityManager::tick);
        RoundLifecycleHooks.clearWorld(StaminaCapacityManager::clearWorld);
    }

    private static void tick(class_3218 world) {
        if (!GexpressWorlds.isGameWorld(world)) {
            return;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
        if (game == null || game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            // With the cache gone, every qualifying player's maximum is set again once the round
            // is active, and the check runs on the first active tick.
            clearWorld(world);
            return;
        }
        class_5321<class_1937> worldKey = world.method_27983();
        // A world with no entry defaults to 0, so it is checked on its first tick.
        int ticksUntilNextCheck = TICKS_UNTIL_NEXT_CHECK.getOrDefault(worldKey, 0);
        if (ticksUntilNextCheck > 0) {
            TICKS_UNTIL_NEXT_CHECK.put(worldKey, ticksUntilNextCheck - 1);
            return;
        }
        // 9 here means one check for every ten ticks.
        TICKS_UNTIL_NEXT_CHECK.put(worldKey, CHECK_INTERVAL_TICKS - 1);
        Map<UUID, Capacity> capacities = CAPACITIES.computeIfAbsent(worldKey, ignored -> new HashMap<>());
        Set<UUID> present = new HashSet<>();
        for (class_3222 player : world.method_18456()) {
            present.add(player.method_5667());
            Role role = game.getRole(player);
            // Dropping the cached entry means the maximum is set again if the player later gets a
            // qualifying role. Players skipped here do not have their maximum changed.
            if (role == null || role.identifier() == null) {
                capacities.remove(player.method_5667());
                continue;
            }
            boolean killerStamina = role.canUseKiller() || game.canUseKillerFeatures(player);
            if (!killerStamina && role.getMaxSprintTime() <= 0) {
                capacities.remove(player.method_5667());
                continue;
            }
            // For example, a non-killer role with a sprint time of 300 gives 300, while a
            // killer-capable player gets 1200 even if the role's sprint time is 0.
            Capacity next = new Capacity(role.identifier(), killerStamina ? KILLER_STAMINA_TICKS : role.getMaxSprintTime(), killerStamina);
            Capacity previous = capacities.put(player.method_5667(), next);
            // Only push the stamina maximum when the capacity actually changed.
            if (!next.equals(previous)) {
                WatheStaminaAccess.set(player, next.maximum());
            }
        }
        // Players no longer in the world lose their entry, so their maximum is set again if they
        // return.
        capacities.keySet().removeIf(id -> !present.contains(id));
    }

    private static void clear() {
        CAPACITIES.clear();
        TICKS_UNTIL_NEXT_CHECK.clear();
    }

    private static void clearWorld(class_1937 world) {
        if (world == null) {
            clear();
            return;
        }
        CAPACITIES.remove(world.method_27983());
        TICKS_UNTIL_NEXT_CHECK.remove(world.method_27983());
    }

    /**
     * Holds a value only so it can be compared with the next check.
     */
    private record Capacity(class_2960 role, int maximum, boolean killer) {
    }
}
