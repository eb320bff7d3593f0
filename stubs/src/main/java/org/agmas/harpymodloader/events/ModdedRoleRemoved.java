// Stand-in for the role loader's ModdedRoleRemoved event: a modded role was taken from a player.
package org.agmas.harpymodloader.events;

import dev.doctor4t.wathe.api.Role;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;

@FunctionalInterface
public interface ModdedRoleRemoved {
    Event<ModdedRoleRemoved> EVENT = EventFactory.createArrayBacked(ModdedRoleRemoved.class, listeners -> (player, role) -> {
        for (ModdedRoleRemoved listener : listeners) listener.removeModdedRole(player, role);
    });

    void removeModdedRole(class_1657 player, Role role);
}
