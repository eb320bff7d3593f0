// Stand-in for the role loader's ResetPlayerEvent: a player's modded state is reset as a round gives out roles.
package org.agmas.harpymodloader.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;

@FunctionalInterface
public interface ResetPlayerEvent {
    Event<ResetPlayerEvent> EVENT = EventFactory.createArrayBacked(ResetPlayerEvent.class, listeners -> player -> {
        for (ResetPlayerEvent listener : listeners) listener.resetPlayer(player);
    });

    void resetPlayer(class_1657 player);
}
