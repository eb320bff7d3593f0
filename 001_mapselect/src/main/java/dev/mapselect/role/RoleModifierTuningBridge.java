package dev.mapselect.role;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.mapselect.config.RoleModifierTuningConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_2960;
import net.minecraft.class_3218;

import org.agmas.harpymodloader.Harpymodloader;

/**
 * Hands the tuning config's role maxima and chances to the role loader, whose ROLE_MAX caps how
 * many players hold each role. A role without a tuned maximum keeps the one it had before the
 * bridge first touched it. The role loader has no place for a modifier's maximum or chance, so
 * modifier tuning is kept in the config only.
 */
public final class RoleModifierTuningBridge {
    /**
     * Each role's own maximum, taken the first time the bridge sets it; a null value is none.
     */
    private static final Map<class_2960, Integer> OWN_MAXIMA = new HashMap<>();

    private RoleModifierTuningBridge() {
    }

    public static synchronized void applyConfiguredMaxima() {
        for (Role role : WatheRoles.ROLES) {
            setMaximum(role.identifier(), RoleModifierTuningConfig.getRoleMax(role.identifier().toString()));
        }
    }

    /**
     * Before a game: the configured maxima, then each role's chance is rolled and a role that
     * misses it is left out of this game (maximum 0). The player count does not change the tuning.
     */
    public static synchronized void prepareForGame(class_3218 world, int playerCount) {
        applyConfiguredMaxima();
        for (Role role : WatheRoles.ROLES) {
            int chance = RoleModifierTuningConfig.getRoleChance(role.identifier().toString());
            if (chance < 100 && ThreadLocalRandom.current().nextInt(100) >= chance) setMaximum(role.identifier(), 0);
        }
    }

    private static void setMaximum(class_2960 id, Integer configured) {
        if (!OWN_MAXIMA.containsKey(id)) OWN_MAXIMA.put(id, Harpymodloader.ROLE_MAX.get(id));
        Integer maximum = configured != null ? configured : OWN_MAXIMA.get(id);
        if (maximum == null) {
            Harpymodloader.ROLE_MAX.remove(id);
        } else {
            Harpymodloader.ROLE_MAX.put(id, maximum);
        }
    }
}
