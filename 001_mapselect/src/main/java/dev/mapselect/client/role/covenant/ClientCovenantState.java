/*
 * Keeps the set of player ids from the latest bat render payload, replacing it whole on each
 * payload and emptying it on disconnect; isBatForm checks a player's id against it.
 */
package dev.mapselect.client.role.covenant;

import dev.mapselect.network.role.covenant.CovenantBatRenderPayload;

import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1657;

/** The players the server last said are in bat form, to be drawn as bats. */
public final class ClientCovenantState {
    private static Set<UUID> batForms = Set.of();

    private ClientCovenantState() {
    }

    public static void register() {
        // Set.copyOf collapses duplicate ids into one, gives an unmodifiable set, and throws if
        // any id is null.
        ClientPlayNetworking.registerGlobalReceiver(CovenantBatRenderPayload.ID, (payload, context) ->
                context.client().execute(() -> batForms = Set.copyOf(payload.playerIds())));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> batForms = Set.of());
    }

    public static boolean isBatForm(class_1657 player) {
        return player != null && batForms.contains(player.method_5667());
    }
}
