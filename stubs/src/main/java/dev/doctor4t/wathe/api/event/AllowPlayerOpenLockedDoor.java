// Stand-in for the game mod's AllowPlayerOpenLockedDoor event: whether a player may open a locked door without its
// key; any listener may allow it.
package dev.doctor4t.wathe.api.event;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;

@FunctionalInterface
public interface AllowPlayerOpenLockedDoor {
    Event<AllowPlayerOpenLockedDoor> EVENT = EventFactory.createArrayBacked(AllowPlayerOpenLockedDoor.class, listeners -> player -> {
        for (AllowPlayerOpenLockedDoor listener : listeners) {
            if (listener.allowOpen(player)) return true;
        }
        return false;
    });

    boolean allowOpen(class_1657 player);
}
