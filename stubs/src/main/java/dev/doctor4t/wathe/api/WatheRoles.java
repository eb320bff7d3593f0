// Stand-in for the game mod's roles: the three it has, and the list every role is registered into, in order.
package dev.doctor4t.wathe.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

public final class WatheRoles {
    public static final List<Role> ROLES = new ArrayList<>();
    public static final Role CIVILIAN = registerRole(new Role(class_2960.method_60655("wathe", "civilian"), 0x36E51B, true, false, 200));
    public static final Role VIGILANTE = registerRole(new Role(class_2960.method_60655("wathe", "vigilante"), 0x1B8AE5, true, false, 200));
    public static final Role KILLER = registerRole(new Role(class_2960.method_60655("wathe", "killer"), 0xC13838, false, true, -1));

    private WatheRoles() {
    }

    /** Adds the role to the list; an id registered twice is refused. */
    public static Role registerRole(Role role) {
        if (ROLES.stream().anyMatch(known -> known.identifier().equals(role.identifier()))) {
            throw new IllegalArgumentException("Role " + role.identifier() + " is already registered");
        }
        ROLES.add(role);
        return role;
    }
}
