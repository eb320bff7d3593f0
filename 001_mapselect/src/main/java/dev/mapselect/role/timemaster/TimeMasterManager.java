package dev.mapselect.role.timemaster;

import dev.mapselect.game.RoundLifecycleHooks;
import dev.mapselect.network.role.timemaster.TimeMasterFreezeUsePayload;
import dev.mapselect.network.role.timemaster.TimeMasterRewindPayload;
import dev.mapselect.network.role.timemaster.TimeMasterUsePayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

/**
 * The Time Master: who is frozen or rewinding, the weapon events of the round that a rewind goes
 * back over, and the payload types. The first commit shows no freeze or rewind, so those stay as
 * they are kept here; the weapon events are recorded as they come and dropped with the round.
 */
public final class TimeMasterManager {
    private static final Set<UUID> FROZEN = new HashSet<>();
    private static final Set<UUID> REWINDING = new HashSet<>();
    private static final Map<UUID, List<WeaponEvent>> WEAPON_EVENTS = new HashMap<>();

    private TimeMasterManager() {
    }

    public enum WeaponEventType {
        KNIFE_READY
    }

    /**
     * An event with the world time it happened at.
     */
    private record WeaponEvent(WeaponEventType type, long worldTime) {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(TimeMasterUsePayload.ID, TimeMasterUsePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(TimeMasterFreezeUsePayload.ID, TimeMasterFreezeUsePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TimeMasterRewindPayload.ID, TimeMasterRewindPayload.CODEC);
        RoundLifecycleHooks.clear(WEAPON_EVENTS::clear);
    }

    public static boolean isFrozen(class_1657 player) {
        return player != null && FROZEN.contains(player.method_5667());
    }

    public static boolean isRewinding(class_1657 player) {
        return player != null && REWINDING.contains(player.method_5667());
    }

    public static void recordWeaponEvent(class_3222 player, WeaponEventType type) {
        WEAPON_EVENTS.computeIfAbsent(player.method_5667(), ignored -> new ArrayList<>())
                .add(new WeaponEvent(type, player.method_37908().method_8510()));
    }
}
