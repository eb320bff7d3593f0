/*
 * Tracks which players have opted in to the Muted modifier and adds it to them for a round. A
 * client payload toggles the preference on the server thread. Turning it on applies Muted at once,
 * but only during an active round, and each round's initialize event applies it to every opted-in
 * player in the world. AUTO_ASSIGNED records who got Muted this way, so turning the preference off
 * removes only that copy. AUTO_ASSIGNED is emptied when a round finalizes, and both sets drop a
 * player on disconnect.
 */
package dev.mapselect.modifier;

import dev.doctor4t.wathe.api.event.GameEvents;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.network.modifier.MutedPreferencePayload;
import dev.mapselect.registry.MapSelectModifiers;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class MutedPreferenceManager {
    /**
     * UUIDs of players whose preference is on; the receiver hands its work to server.execute, so
     * this set is changed on the server thread.
     */
    private static final Set<UUID> ENABLED = new HashSet<>();
    // Players whose Muted modifier was added because of their preference, so it can be taken away again.
    private static final Set<UUID> AUTO_ASSIGNED = new HashSet<>();

    private MutedPreferenceManager() {}

    public static void register() {
        PayloadTypeRegistry.playC2S().register(MutedPreferencePayload.ID, MutedPreferencePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(
                MutedPreferencePayload.ID,
                (payload, context) -> context.server().execute(() -> update(context.player(), payload.enabled()))
        );
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID id = handler.field_14140.method_5667();
            ENABLED.remove(id);
            AUTO_ASSIGNED.remove(id);
        });
        GameEvents.ON_FINISH_INITIALIZE.register((world, game) -> {
            if (world instanceof class_3218 serverWorld) {
                applyToRound(serverWorld);
            }
        });
        GameEvents.ON_FINISH_FINALIZE.register((world, game) -> AUTO_ASSIGNED.clear());
    }

    private static void update(class_3222 player, boolean enabled) {
        if (player == null) return;

        UUID id = player.method_5667();
        if (enabled) {
            ENABLED.add(id);
            apply(player);
            return;
        }

        ENABLED.remove(id);
        // Muted is removed only if this class added it, so a Muted given some other way stays.
        if (AUTO_ASSIGNED.remove(id)) {
            ModifierUtils.removeIfPresent(player, MapSelectModifiers.MUTED);
        }
    }

    private static void applyToRound(class_3218 world) {
        if (world == null) return;
        for (class_3222 player : world.method_18456()) {
            // Passing false skips the ACTIVE status check, because this runs from the round's
            // initialize event rather than mid-round.
            apply(player, false);
        }
    }

    private static void apply(class_3222 player) {
        apply(player, true);
    }

    private static void apply(class_3222 player, boolean requireActiveRound) {
        if (player == null || !ENABLED.contains(player.method_5667())) return;

        GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
        if (game == null) return;
        if (requireActiveRound && game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) return;
        if (ModifierUtils.addIfMissing(player, MapSelectModifiers.MUTED)) {
            AUTO_ASSIGNED.add(player.method_5667());
        }
    }
}
