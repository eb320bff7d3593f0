// Stand-in for the game mod's round events: a round has finished starting, or finished ending.
package dev.doctor4t.wathe.api.event;

import dev.doctor4t.wathe.cca.GameWorldComponent;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1937;

public final class GameEvents {
    public static final Event<RoundPhase> ON_FINISH_INITIALIZE = phase();
    public static final Event<RoundPhase> ON_FINISH_FINALIZE = phase();

    private GameEvents() {
    }

    private static Event<RoundPhase> phase() {
        return EventFactory.createArrayBacked(RoundPhase.class, listeners -> (world, game) -> {
            for (RoundPhase listener : listeners) listener.onPhase(world, game);
        });
    }

    @FunctionalInterface
    public interface RoundPhase {
        void onPhase(class_1937 world, GameWorldComponent game);
    }
}
