package dev.mapselect.role;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_1657;

/**
 * Which side a player's role plays for: "killer" for a role that can use the killer's tools,
 * "neutral" for any other role that is not innocent, and "civilian" for an innocent one. The
 * killer check comes first.
 */
public final class RoleTeams {
    private RoleTeams() {
    }

    public static String sideKey(GameWorldComponent game, class_1657 player) {
        return player == null ? null : sideKey(game, player.method_5667());
    }

    /**
     * Null without a game, or for a player without a role.
     */
    public static String sideKey(GameWorldComponent game, UUID playerId) {
        if (game == null || playerId == null) return null;
        Role role = game.getRoles().get(playerId);
        if (role == null) return null;
        if (role.canUseKiller()) return "killer";
        return role.isInnocent() ? "civilian" : "neutral";
    }

    public static boolean sameTeam(GameWorldComponent game, class_1657 first, class_1657 second) {
        String side = sideKey(game, first);
        return side != null && Objects.equals(side, sideKey(game, second));
    }
}
