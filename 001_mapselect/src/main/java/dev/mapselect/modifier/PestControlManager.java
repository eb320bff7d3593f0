/*
 * Makes the Pest Control modifier depend on a Rat being in the round. When the modifier is
 * assigned to a server player, it is kept only if some role in the game's role map has the Rat id.
 * In that case the player also gets a chat notice with the trap price; otherwise the modifier is
 * taken back at once.
 */
package dev.mapselect.modifier;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.registry.MapSelectModifiers;
import dev.mapselect.registry.MapSelectRoles;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.events.ModifierAssigned;

public final class PestControlManager {
    /**
     * Shown in the assignment message and public so other code can read the same price.
     */
    public static final int RAT_TRAP_PRICE = 75;

    private PestControlManager() {}

    public static void register() {
        ModifierAssigned.EVENT.register((player, modifier) -> {
            if (player == null || modifier == null) return;
            if (!MapSelectModifiers.PEST_CONTROL_ID.equals(modifier.identifier())) return;
            if (player.method_37908().field_9236) return;

            if (player instanceof class_3222 serverPlayer) {
                if (!hasRatInRound(serverPlayer)) {
                    ModifierUtils.removeIfPresent(serverPlayer, modifier);
                    return;
                }

                player.method_7353(
                        class_2561.method_43470("Pest Control: Rat Traps are available in your shop for " + RAT_TRAP_PRICE + " gold.")
                                .method_27692(class_124.field_1065),
                        false
                );
            }
        });
    }

    public static boolean has(class_1657 player) {
        return ModifierUtils.has(player, MapSelectModifiers.PEST_CONTROL_ID);
    }

    /**
     * Returns false when there is no game component or role map; null roles are skipped, and the
     * first role with the Rat id ends the scan with true.
     */
    private static boolean hasRatInRound(class_3222 player) {
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
        if (game == null || game.getRoles() == null) return false;
        for (Role role : game.getRoles().values()) {
            if (role == null) continue;
            if (MapSelectRoles.RAT_ID.equals(role.identifier())) {
                return true;
            }
        }
        return false;
    }
}
