/*
 * Decides whether a player may pick up an item stack. Only the listed round items are restricted,
 * and only for server players with method_7337 false during an ACTIVE game, where the configured
 * ItemPickupPolicy must allow the player's side key from RoleTeams. Every other case returns true.
 */
package dev.mapselect.game;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.index.WatheItems;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.registry.MapSelectItems;
import dev.mapselect.role.RoleTeams;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class ItemPickupPolicyManager {
    private ItemPickupPolicyManager() {
    }

    public static boolean canPickup(class_1657 player, class_1799 stack) {
        if (!(player instanceof class_3222 serverPlayer) || player.method_7337()) {
            return true;
        }

        if (stack == null || stack.method_7960() || !isControlledRoundItem(stack)) {
            return true;
        }

        // The all-sides policy returns before the game lookup, so the world component is read only
        // when the policy could refuse.
        GexpressConfig.ItemPickupPolicy policy = GexpressConfig.getItemPickupPolicy();
        if (policy == GexpressConfig.ItemPickupPolicy.CIVILIANS_NEUTRALS_KILLERS) {
            return true;
        }

        GameWorldComponent game = GameWorldComponent.KEY.getNullable(serverPlayer.method_37908());
        if (game == null || game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            return true;
        }

        // A player with no side key is allowed; otherwise the policy decides. For example, a KNIFE
        // picked up in an ACTIVE round under a policy whose allowsSide rejects that player's side
        // returns false.
        String side = RoleTeams.sideKey(game, serverPlayer);
        return side == null || policy.allowsSide(side);
    }

    /**
     * Items match by exact type, so a new restricted round item has to be added to this chain;
     * anything not listed is never restricted.
     */
    private static boolean isControlledRoundItem(class_1799 stack) {
        return stack.method_31574(WatheItems.KEY)
                || stack.method_31574(WatheItems.LOCKPICK)
                || stack.method_31574(WatheItems.KNIFE)
                || stack.method_31574(WatheItems.BAT)
                || stack.method_31574(WatheItems.CROWBAR)
                || stack.method_31574(WatheItems.GRENADE)
                || stack.method_31574(WatheItems.THROWN_GRENADE)
                || stack.method_31574(WatheItems.FIRECRACKER)
                || stack.method_31574(WatheItems.REVOLVER)
                || stack.method_31574(WatheItems.DERRINGER)
                || stack.method_31574(WatheItems.BODY_BAG)
                || stack.method_31574(WatheItems.LETTER)
                || stack.method_31574(WatheItems.BLACKOUT)
                || stack.method_31574(WatheItems.PSYCHO_MODE)
                || stack.method_31574(WatheItems.POISON_VIAL)
                || stack.method_31574(WatheItems.SCORPION)
                || stack.method_31574(WatheItems.NOTE)
                || stack.method_31574(MapSelectItems.C4)
                || stack.method_31574(MapSelectItems.C4_DETONATOR)
                || stack.method_31574(MapSelectItems.PLIERS)
                || stack.method_31574(MapSelectItems.BULLET)
                || stack.method_31574(MapSelectItems.SPY_BUG);
    }
}
