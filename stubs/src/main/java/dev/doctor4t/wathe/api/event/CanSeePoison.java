// Stand-in for the game mod's CanSeePoison event: whether a player sees which items are poisoned; any listener may
// let them.
package dev.doctor4t.wathe.api.event;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;

@FunctionalInterface
public interface CanSeePoison {
    Event<CanSeePoison> EVENT = EventFactory.createArrayBacked(CanSeePoison.class, listeners -> player -> {
        for (CanSeePoison listener : listeners) {
            if (listener.canSeePoison(player)) return true;
        }
        return false;
    });

    boolean canSeePoison(class_1657 player);
}
