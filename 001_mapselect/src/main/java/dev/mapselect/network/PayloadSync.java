/*
 * Sends a payload to a player only when it differs from the last one sent to that player under the
 * same payload id. The last-sent cache is keyed by player UUID, then payload id, and compared with
 * equals. It is wiped for a player on join and disconnect, and for everyone when a round
 * initializes or finalizes, so the next send after any of these is not suppressed.
 */
package dev.mapselect.network;

import dev.doctor4t.wathe.api.event.GameEvents;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class PayloadSync {
    private static final Map<UUID, Map<class_8710.class_9154<?>, class_8710>> LAST_SENT = new ConcurrentHashMap<>();

    private PayloadSync() {}

    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> clear(handler.field_14140));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> clear(handler.field_14140));
        GameEvents.ON_FINISH_INITIALIZE.register((world, game) -> clearAll());
        GameEvents.ON_FINISH_FINALIZE.register((world, game) -> clearAll());
    }

    public static <T extends class_8710> boolean sendIfChanged(
            class_3222 player,
            class_8710.class_9154<T> id,
            T payload
    ) {
        if (player == null || id == null || payload == null) return false;
        // A client that cannot receive this id returns false before anything is cached, so a later
        // send is not blocked.
        if (!ServerPlayNetworking.canSend(player, id)) return false;

        Map<class_8710.class_9154<?>, class_8710> playerPayloads = LAST_SENT.computeIfAbsent(player.method_5667(), ignored -> new ConcurrentHashMap<>());
        class_8710 previous = playerPayloads.get(id);
        if (payload.equals(previous)) return false;

        // Cached before sending; a true result means the payload was sent.
        playerPayloads.put(id, payload);
        ServerPlayNetworking.send(player, payload);
        return true;
    }

    public static void clear(class_3222 player) {
        if (player != null) {
            LAST_SENT.remove(player.method_5667());
        }
    }

    public static void clearAll() {
        LAST_SENT.clear();
    }

    /**
     * Drops one cached entry so the next sendIfChanged for that id goes out even if equal;
     * forgetAll does the same for every player.
     */
    public static void forget(class_3222 player, class_8710.class_9154<?> id) {
        if (player == null || id == null) return;
        Map<class_8710.class_9154<?>, class_8710> playerPayloads = LAST_SENT.get(player.method_5667());
        if (playerPayloads != null) {
            playerPayloads.remove(id);
        }
    }

    public static void forgetAll(class_8710.class_9154<?> id) {
        if (id == null) return;
        for (Map<class_8710.class_9154<?>, class_8710> playerPayloads : LAST_SENT.values()) {
            playerPayloads.remove(id);
        }
    }
}
