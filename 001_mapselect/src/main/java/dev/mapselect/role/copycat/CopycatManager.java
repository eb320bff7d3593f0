package dev.mapselect.role.copycat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2960;

/**
 * The Copycat: the role each copycat copies. The Copycat has no payloads, and the first commit
 * shows no copying, so the copied roles stay as they are kept here.
 */
public final class CopycatManager {
    private static final Map<UUID, class_2960> COPIED_ROLES = new HashMap<>();

    private CopycatManager() {
    }

    public static void register() {
    }

    public static boolean isCopyingRole(class_1657 player, class_2960 roleId) {
        return player != null && roleId != null && roleId.equals(COPIED_ROLES.get(player.method_5667()));
    }
}
