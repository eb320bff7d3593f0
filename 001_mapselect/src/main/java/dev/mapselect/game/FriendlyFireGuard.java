/*
 * Vetoes a player death only when one server player melee-kills another and both pass
 * canUseKillerFeatures in a running, non-amnesia game in their shared world, and tells the
 * attacker why. allowDeath is hooked into AllowPlayerDeath by register, and every other case
 * returns true.
 */
package dev.mapselect.game;

import dev.doctor4t.wathe.api.event.AllowPlayerDeath;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class FriendlyFireGuard {
    private FriendlyFireGuard() {
    }

    public static void register() {
        AllowPlayerDeath.EVENT.register(FriendlyFireGuard::allowDeath);
    }

    /**
     * Each early return lets the death through, so only a KNIFE or BAT kill that passes every
     * check returns false.
     */
    private static boolean allowDeath(class_1657 victim, class_1657 killer, class_2960 reason) {
        if (!(victim instanceof class_3222 target) || !(killer instanceof class_3222 attacker)) {
            return true;
        }
        if (!GameConstants.DeathReasons.KNIFE.equals(reason) && !GameConstants.DeathReasons.BAT.equals(reason)) {
            return true;
        }
        // Self-kills and pairs in different worlds are let through first, because the game lookup
        // below reads only the victim's world.
        if (target == attacker || target.method_37908() != attacker.method_37908()) {
            return true;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(target.method_37908());
        if (game == null || !game.isRunning()) {
            return true;
        }
        if (GexpressGameModes.isAmnesia(game)) {
            return true;
        }
        if (!game.canUseKillerFeatures(target) || !game.canUseKillerFeatures(attacker)) {
            return true;
        }

        attacker.method_7353(class_2561.method_43470("You cannot melee-kill another killer."), true);
        return false;
    }
}
