package dev.mapselect.client.role.harlequin;

import dev.mapselect.network.role.harlequin.TricksterSkinSwapPayload;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/**
 * The Trickster's shuffle: who looks like whom, until the swap's duration has passed in the
 * client's world.
 */
public final class ClientTricksterState {
    private static Map<UUID, UUID> swaps = Map.of();
    private static long endTick;

    private ClientTricksterState() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(TricksterSkinSwapPayload.ID, (payload, context) -> context.client().execute(() -> {
            swaps = Map.copyOf(payload.swaps());
            endTick = worldTime(context.client()) + payload.durationTicks();
        }));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> swaps = Map.of());
    }

    /** The player shown in place of this one while the shuffle lasts, or null. */
    public static UUID replacementFor(UUID playerId) {
        if (playerId == null || worldTime(class_310.method_1551()) >= endTick) {
            return null;
        }
        return swaps.get(playerId);
    }

    private static long worldTime(class_310 client) {
        return client == null || client.field_1687 == null ? 0L : client.field_1687.method_8510();
    }
}
