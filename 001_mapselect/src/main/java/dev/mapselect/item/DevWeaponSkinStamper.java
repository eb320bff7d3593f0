/*
 * Tags knife and revolver stacks with their holder's UUID string as owner. A server tick hook
 * walks every online player each tick, stamp filters players by permission or saved skin data, and
 * stampStack rewrites only knife or revolver stacks whose owner differs. Only the owner component
 * is ever written.
 */
package dev.mapselect.item;

import dev.doctor4t.wathe.index.WatheDataComponentTypes;
import dev.doctor4t.wathe.index.WatheItems;
import dev.mapselect.permissions.GexpressPermissions;
import dev.mapselect.skin.PlayerSkinComponent;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class DevWeaponSkinStamper {
    private DevWeaponSkinStamper() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                stamp(player);
            }
        });
    }

    /**
     * Visits every slot index the inventory reports and hands each stack to stampStack with the
     * same owner string.
     */
    public static void stamp(class_1657 player) {
        if (!shouldStamp(player)) {
            return;
        }

        String owner = player.method_5845();
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            stampStack(player.method_31548().method_5438(i), owner);
        }
    }

    /**
     * Host, dev or trusted players pass before the null checks run; anyone else needs their
     * world's skin component to report a skin for their UUID.
     */
    private static boolean shouldStamp(class_1657 player) {
        if (GexpressPermissions.isHostOrDev(player) || GexpressPermissions.isTrusted(player)) {
            return true;
        }
        if (player == null || player.method_37908() == null) {
            return false;
        }
        PlayerSkinComponent component = PlayerSkinComponent.KEY.getNullable(player.method_37908());
        return component != null && component.hasAnySkin(player.method_5667());
    }

    private static void stampStack(class_1799 stack, String owner) {
        if (stack.method_7960()) {
            return;
        }
        if (!stack.method_31574(WatheItems.KNIFE) && !stack.method_31574(WatheItems.REVOLVER)) {
            return;
        }
        // Comparing first avoids rewriting the component on every tick when the owner already
        // matches.
        if (!owner.equals(stack.method_57824(WatheDataComponentTypes.OWNER))) {
            stack.method_57379(WatheDataComponentTypes.OWNER, owner);
        }
    }
}
