package dev.mapselect.client.role.skincrawler;

import dev.mapselect.network.role.skincrawler.SkincrawlerSkinPayload;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/** Whose skin and name each Skincrawler wears, as the server last sent it. */
public final class ClientSkincrawlerState {
    private static Map<UUID, UUID> swaps = Map.of();

    private ClientSkincrawlerState() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(SkincrawlerSkinPayload.ID, (payload, context) ->
                context.client().execute(() -> swaps = Map.copyOf(payload.swaps())));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> swaps = Map.of());
    }

    /** The player shown in place of this one, or null. */
    public static UUID replacementFor(UUID playerId) {
        return playerId == null ? null : swaps.get(playerId);
    }
}
