/*
 * Makes rat traps near the local player glow only when that player is the rat. Each client tick,
 * it passes that answer to method_5834 on every RatTrapEntity within a 128-block expansion of the
 * player's bounding box. shouldGlow gives the same answer for a single trap, but also requires the
 * trap to be in the client's current world.
 */
package dev.mapselect.client.role.rat;

import dev.mapselect.entity.RatTrapEntity;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_638;

public final class ClientRatTrapGlow {
    private ClientRatTrapGlow() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(ClientRatTrapGlow::tick);
    }

    public static boolean shouldGlow(RatTrapEntity trap) {
        class_310 client = class_310.method_1551();
        return trap != null && client.field_1724 != null && client.field_1687 == trap.method_37908() && ClientRatState.isLocalRat(client);
    }

    private static void tick(class_310 client) {
        class_638 world = client == null ? null : client.field_1687;
        if (world == null || client.field_1724 == null) {
            return;
        }

        // The same flag is applied to every nearby trap, so traps switch off again once the local
        // player stops being the rat.
        boolean glow = client.field_1724 != null && ClientRatState.isLocalRat(client);
        for (RatTrapEntity trap : world.method_8390(RatTrapEntity.class, client.field_1724.method_5829().method_1014(128.0D), entity -> true)) {
            trap.method_5834(glow);
        }
    }
}
