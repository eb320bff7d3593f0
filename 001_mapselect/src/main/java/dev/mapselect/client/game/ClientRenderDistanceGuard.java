/*
 * Keeps a client option at least at TARGET_VIEW_DISTANCE while a world is loaded. A countdown
 * spaces the checks out, so the option is not read on every tick.
 */
package dev.mapselect.client.game;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;

public final class ClientRenderDistanceGuard {
    private static final int TARGET_VIEW_DISTANCE = 32;
    /**
     * Counts down only on ticks that pass the null check, because that check returns first.
     */
    private static int ticksUntilCheck;

    private ClientRenderDistanceGuard() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(ClientRenderDistanceGuard::tick);
    }

    // Every 20 ticks, raises the view distance back up to the target if it was lowered.
    private static void tick(class_310 client) {
        if (client == null || client.field_1690 == null || client.field_1687 == null) {
            return;
        }
        // The post-decrement checks on the first loaded tick. Starting from 20, the counter then
        // skips twenty ticks, so checks land 21 ticks apart.
        if (ticksUntilCheck-- > 0) {
            return;
        }
        ticksUntilCheck = 20;
        if (client.field_1690.method_42503().method_41753() < TARGET_VIEW_DISTANCE) {
            client.field_1690.method_42503().method_41748(TARGET_VIEW_DISTANCE);
        }
    }
}
