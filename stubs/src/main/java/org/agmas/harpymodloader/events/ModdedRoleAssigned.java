// Stand-in for the role loader's ModdedRoleAssigned event: a modded role was given to a player.
package org.agmas.harpymodloader.events;

import dev.doctor4t.wathe.api.Role;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;

@FunctionalInterface
public interface ModdedRoleAssigned {
    Event<ModdedRoleAssigned> EVENT = EventFactory.createArrayBacked(ModdedRoleAssigned.class, listeners -> (player, role) -> {
        for (ModdedRoleAssigned listener : listeners) listener.assignModdedRole(player, role);
    });

    void assignModdedRole(class_1657 player, Role role);
}
