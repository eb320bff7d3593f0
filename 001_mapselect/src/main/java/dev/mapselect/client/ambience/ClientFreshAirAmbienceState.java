/*
 * Mirrors the server's fresh-air ambience flag into FreshAirAreaManager's client-local setting.
 * Each received payload sets the flag through the client's execute queue. A per-tick check clears
 * it while the player or world is missing, so a true value never outlives leaving a world.
 */
package dev.mapselect.client.ambience;

import dev.mapselect.network.game.FreshAirAmbienceStatePayload;
import dev.mapselect.task.FreshAirAreaManager;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

public final class ClientFreshAirAmbienceState {
    private ClientFreshAirAmbienceState() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(FreshAirAmbienceStatePayload.ID, (payload, context) ->
                context.client().execute(() -> FreshAirAreaManager.setClientLocalFreshAirAmbience(payload.playOutsideAmbience())));
        ClientTickEvents.END_CLIENT_TICK.register(ClientFreshAirAmbienceState::tick);
    }

    // Turns the ambience off whenever there is no player or world loaded.
    private static void tick(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            FreshAirAreaManager.setClientLocalFreshAirAmbience(false);
        }
    }
}
