package dev.mapselect.client.game;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_310;

/**
 * When the local player's role is revealed to them: once their round is running and they hold a
 * role. Before that (the draft, the round's start) role HUDs stay hidden and abilities unused.
 */
public final class ClientRoleRevealState {
    private ClientRoleRevealState() {
    }

    public static boolean canShowRoleHud(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return false;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(client.field_1687);
        return game != null && game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE && game.getRole(client.field_1724) != null;
    }

    /** Abilities also need the player alive and playing, not dead and watching. */
    public static boolean canUseRoleAbility(class_310 client) {
        return canShowRoleHud(client) && GameFunctions.isPlayerAliveAndSurvival(client.field_1724);
    }
}
