package io.github.galrinia.glib.api.room;

import java.util.Optional;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

/**
 * A player in a session uses or hits a block of the room. The first listener result other than
 * field_5811 (pass) wins and replaces the runtime's own simulation of the block.
 */
@FunctionalInterface
public interface RoomInteractionCallback {
    Event<RoomInteractionCallback> EVENT = EventFactory.createArrayBacked(RoomInteractionCallback.class, listeners -> context -> {
        for (RoomInteractionCallback listener : listeners) {
            class_1269 result = listener.interact(context);
            if (result != class_1269.field_5811) {
                return result;
            }
        }
        return class_1269.field_5811;
    });

    class_1269 interact(Context context);

    enum Kind {
        USE,
        ATTACK
    }

    /**
     * position is the room position of the block; marker is the room's marker there, if any.
     */
    record Context(class_3222 player, RoomSessionInfo session, RoomPosition position, Kind kind, class_1268 hand,
                   class_3965 hit, Optional<RoomMarker> marker) {
    }
}
