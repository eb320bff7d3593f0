package dev.mapselect.testing;

import net.minecraft.class_1657;

import org.agmas.harpymodloader.modifiers.Modifier;

/**
 * Who is trying out a role or a modifier outside a round. Testers are named by the add-on's test
 * command, which this version does not hold, so nobody is a tester here and each check answers as
 * it does for a player who is not one.
 */
public final class GexpressTestState {
    private GexpressTestState() {
    }

    public static boolean isRoleTester(class_1657 player) {
        return false;
    }

    public static boolean hasRoleTesters() {
        return false;
    }

    public static boolean isModifierTester(class_1657 player, Modifier modifier) {
        return false;
    }

    /**
     * A role tester in creative mode skips cooldowns and use limits.
     */
    public static boolean hasCreativeAbilityBypass(class_1657 player) {
        return isRoleTester(player) && player.method_7337();
    }
}
