package dev.mapselect.role;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.event.GameEvents;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/**
 * The killers' passive income during a round: every INTERVAL_TICKS, each living player whose role
 * can use the killer's shop gains AMOUNT coins. A round's murder tick grants it; the interval
 * starts over when a round begins.
 */
public final class PassiveMoney {
    public static final int INTERVAL_TICKS = 10 * 20;
    public static final int AMOUNT = 5;
    private static final Map<class_5321<class_1937>, Long> LAST_GRANT = new ConcurrentHashMap<>();

    private PassiveMoney() {
    }

    public static void register() {
        GameEvents.ON_FINISH_INITIALIZE.register((world, game) -> LAST_GRANT.put(world.method_27983(), world.method_8510()));
    }

    public static void grant(class_3218 world, GameWorldComponent game) {
        long now = world.method_8510();
        Long last = LAST_GRANT.putIfAbsent(world.method_27983(), now);
        if (last == null || now - last < INTERVAL_TICKS) return;
        LAST_GRANT.put(world.method_27983(), now);
        for (class_3222 player : world.method_18456()) {
            Role role = game.getRoles().get(player.method_5667());
            if (role == null || !role.canUseKiller() || !GameFunctions.isPlayerAliveAndSurvival(player)) continue;
            PlayerShopComponent shop = PlayerShopComponent.KEY.get(player);
            shop.setBalance(shop.balance + AMOUNT);
            PlayerShopComponent.KEY.sync(player);
        }
    }
}
