package dev.mapselect.role;

import dev.doctor4t.wathe.api.Role;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.config.HarpyModLoaderConfig;

/**
 * Whether a role may be dealt: the role loader's settings do not turn it off, and its maximum, if
 * one is set, is above zero.
 */
public final class RoleAvailability {
    private RoleAvailability() {
    }

    public static boolean isEnabled(Role role) {
        if (role == null || role.identifier() == null) return false;
        if (HarpyModLoaderConfig.HANDLER.instance().disabled.contains(role.identifier().toString())) return false;
        Integer maximum = Harpymodloader.ROLE_MAX.get(role.identifier());
        return maximum == null || maximum > 0;
    }
}
