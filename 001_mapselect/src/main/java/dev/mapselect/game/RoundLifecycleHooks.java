/*
 * Registers cleanup callbacks that run when a game finishes initializing and when it finishes
 * finalizing. clear runs a shared Runnable but skips it while another server world still has a
 * round in progress; clearWorld passes the event's world to a Consumer and never skips.
 */
package dev.mapselect.game;

import dev.doctor4t.wathe.api.event.GameEvents;

import java.util.function.Consumer;

import net.minecraft.class_1937;
import net.minecraft.class_3218;

public final class RoundLifecycleHooks {
    private RoundLifecycleHooks() {
    }

    /**
     * Each call adds two more listeners, so registering the same cleanup twice runs it twice per
     * event; a null argument is ignored.
     */
    public static void clear(Runnable clear) {
        if (clear == null) {
            return;
        }

        GameEvents.ON_FINISH_INITIALIZE.register((world, game) -> clearIfSafe(world, clear));
        GameEvents.ON_FINISH_FINALIZE.register((world, game) -> clearIfSafe(world, clear));
    }

    public static void clearWorld(Consumer<class_1937> clear) {
        if (clear == null) {
            return;
        }

        GameEvents.ON_FINISH_INITIALIZE.register((world, game) -> clear.accept(world));
        GameEvents.ON_FINISH_FINALIZE.register((world, game) -> clear.accept(world));
    }

    // Skips the shared clear while another world still has a round in progress.
    private static void clearIfSafe(class_1937 world, Runnable clear) {
        if (world instanceof class_3218 serverWorld && GexpressWorlds.hasOtherActiveGameWorld(serverWorld)) {
            return;
        }

        clear.run();
    }
}
