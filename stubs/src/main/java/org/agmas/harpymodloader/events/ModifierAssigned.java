// Stand-in for the role loader's ModifierAssigned event: a modifier was given to a player.
package org.agmas.harpymodloader.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;

import org.agmas.harpymodloader.modifiers.Modifier;

@FunctionalInterface
public interface ModifierAssigned {
    Event<ModifierAssigned> EVENT = EventFactory.createArrayBacked(ModifierAssigned.class, listeners -> (player, modifier) -> {
        for (ModifierAssigned listener : listeners) listener.assignModifier(player, modifier);
    });

    void assignModifier(class_1657 player, Modifier modifier);
}
