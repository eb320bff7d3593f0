package dev.mapselect.game;

import net.minecraft.class_1657;
import net.minecraft.class_8710;

/**
 * The round guard shared by every role ability: the use payloads a role's client sends (those of
 * the network.role packages) and the add-on's ability items do nothing while the player's world
 * is in Kins Wathe's safe preparation. The guard keeps no state of its own.
 */
public final class GexpressAbilityGuards {
    private static final String ROLE_PAYLOADS = "dev.mapselect.network.role.";

    private GexpressAbilityGuards() {
    }

    /**
     * Nothing to register: the guard is asked by the network handler mixin and by the items.
     */
    public static void register() {
    }

    public static boolean shouldBlockAbilityPayload(class_1657 player, class_8710 payload) {
        return payload != null && payload.getClass().getName().startsWith(ROLE_PAYLOADS) && shouldBlockItemAbility(player);
    }

    public static boolean shouldBlockItemAbility(class_1657 player) {
        return player != null && KinsWatheSafePreparation.isActive(player.method_37908());
    }
}
