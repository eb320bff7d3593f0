package dev.mapselect.role;

import dev.mapselect.network.game.NeutralWinPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Announces a neutral role's own win (the Rat's hunt, the Doomsayer's prophecy) to everyone in
 * the round's world, for the win banner.
 */
public final class NeutralWinManager {
    private NeutralWinManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(NeutralWinPayload.ID, NeutralWinPayload.CODEC);
    }

    public static void announce(class_3218 world, class_3222 winner, String translationKey, int color) {
        if (world == null || winner == null) return;
        NeutralWinPayload payload = new NeutralWinPayload(winner.method_5667(), translationKey, color);
        for (class_3222 player : world.method_18456()) {
            if (ServerPlayNetworking.canSend(player, NeutralWinPayload.ID)) ServerPlayNetworking.send(player, payload);
        }
    }
}
