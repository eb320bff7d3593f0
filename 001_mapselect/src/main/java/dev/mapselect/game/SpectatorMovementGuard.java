/*
 * At the end of each tick of a game world, every fifth tick, walks the world's players. For each
 * one in mode field_9219 who is not stashed, controlled or frozen by the pelican, puppetmaster or
 * time master managers, it sets both field_7478 and field_7479 on method_31549() and then calls
 * method_7355. The countdown is one static counter shared by every game world that ticks.
 */
package dev.mapselect.game;

import dev.mapselect.role.pelican.PelicanManager;
import dev.mapselect.role.puppetmaster.PuppetmasterManager;
import dev.mapselect.role.timemaster.TimeMasterManager;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1934;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class SpectatorMovementGuard {
    private static final int CHECK_INTERVAL_TICKS = 5;
    private static int ticksUntilNextCheck;

    private SpectatorMovementGuard() {
    }

    public static void register() {
        ServerTickEvents.END_WORLD_TICK.register(SpectatorMovementGuard::tick);
    }

    private static void tick(class_3218 world) {
        if (!GexpressWorlds.isGameWorld(world)) {
            return;
        }
        if (ticksUntilNextCheck > 0) {
            ticksUntilNextCheck--;
            return;
        }
        // Reset to 4, so one check runs and the next four ticks are skipped.
        ticksUntilNextCheck = CHECK_INTERVAL_TICKS - 1;

        // Keep free spectators flying unless another role mechanic controls them.
        for (class_3222 player : world.method_18456()) {
            // Players who already have both flags set are skipped, so method_7355 is called only
            // when the flags were just changed.
            if (player.field_13974.method_14257() != class_1934.field_9219
                    || PelicanManager.isStashed(player)
                    || PuppetmasterManager.isControlled(player)
                    || TimeMasterManager.isFrozen(player)
                    || player.method_31549().field_7478 && player.method_31549().field_7479) {
                continue;
            }

            player.method_31549().field_7478 = true;
            player.method_31549().field_7479 = true;
            player.method_7355();
        }
    }
}
