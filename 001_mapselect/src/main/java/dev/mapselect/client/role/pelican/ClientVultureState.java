package dev.mapselect.client.role.pelican;

import dev.mapselect.network.role.pelican.VultureDigestPayload;
import dev.mapselect.network.role.pelican.VultureProgressPayload;
import dev.mapselect.network.role.pelican.VultureStatePayload;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_310;

/**
 * The Pelican (the Vulture) as its clients see it. A stashed player sits in its belly: no role
 * abilities, no player list, but the chat to the Pelican stays open. The Pelican itself sees its
 * belly in its inventory and digests from there; the players in it are not drawn.
 */
public final class ClientVultureState {
    private static VultureStatePayload state = VultureStatePayload.clear();
    private static VultureProgressPayload progress = VultureProgressPayload.clear();
    private static int digestCooldownTicks;

    private ClientVultureState() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(VultureStatePayload.ID, (payload, context) ->
                context.client().execute(() -> state = payload));
        ClientPlayNetworking.registerGlobalReceiver(VultureProgressPayload.ID, (payload, context) -> context.client().execute(() -> {
            progress = payload;
            digestCooldownTicks = payload.digestCooldownTicks();
        }));
        // The cooldown counts down between the server's updates.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (digestCooldownTicks > 0) digestCooldownTicks--;
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            state = VultureStatePayload.clear();
            progress = VultureProgressPayload.clear();
            digestCooldownTicks = 0;
        });
    }

    public static boolean isLocalStashed(class_310 client) {
        return client != null && client.field_1724 != null && state.stashed();
    }

    public static boolean canOpenPelicanChat(class_310 client) {
        return isLocalStashed(client);
    }

    public static boolean shouldShowInventoryMenu(class_310 client) {
        return client != null && client.field_1724 != null && progress.show();
    }

    public static List<VultureProgressPayload.BellyEntry> bellyEntries() {
        return progress.belly();
    }

    public static int digestCooldownTicks() {
        return digestCooldownTicks;
    }

    public static void requestDigest(UUID playerId) {
        if (playerId != null && ClientPlayNetworking.canSend(VultureDigestPayload.ID)) {
            ClientPlayNetworking.send(new VultureDigestPayload(playerId));
        }
    }

    public static boolean shouldHideBellyEntity(class_310 client, class_1297 entity) {
        return entity != null && progress.show()
                && progress.belly().stream().anyMatch(entry -> entry.playerId().equals(entity.method_5667()));
    }
}
