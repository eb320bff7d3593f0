/*
 * Tells the client whether its own player is in a last-stand duel. The feature must be enabled in
 * GexpressConfig, and the world's game component must report ACTIVE. Exactly two players must pass
 * the alive filter below, the local player must be one of them, and RoleTeams must place the two
 * on different teams.
 */
package dev.mapselect.client.game;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.role.RoleTeams;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_742;

public final class ClientLastStandState {
    private ClientLastStandState() {
    }

    public static boolean isLocalLastStandDuel() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1687 == null || !GexpressConfig.isLastStandEnabled()) {
            return false;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(client.field_1687);
        if (game == null || game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            return false;
        }
        List<class_742> alive = client.field_1687.method_18456().stream()
                .filter(player -> player.method_5805() && !player.method_7325() && !player.method_7337())
                .toList();
        // Three survivors, or two on the same team, give false.
        return alive.size() == 2 && alive.contains(client.field_1724) && !RoleTeams.sameTeam(game, alive.get(0), alive.get(1));
    }
}
