/*
 * Builds four config payloads from GexpressConfig and SkinShopConfig and sends them to one player
 * on join, or to every online player through broadcastConfig. Each payload is rebuilt from the
 * current values at send time, so a caller only has to call broadcastConfig after a change.
 */
package dev.mapselect.network.config;

import dev.mapselect.config.GexpressConfig;
import dev.mapselect.skin.SkinShopConfig;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * Sends the config values that clients need: to each player on join, and to everyone again when
 * the config changes. A client without the mod is skipped.
 */
public final class GexpressConfigSyncHandler {
    private GexpressConfigSyncHandler() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(DoomsayerConfigPayload.ID, DoomsayerConfigPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(GexpressTaskConfigPayload.ID, GexpressTaskConfigPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PuppetmasterConfigPayload.ID, PuppetmasterConfigPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SkinShopConfigPayload.ID, SkinShopConfigPayload.CODEC);
        // The join send is queued onto the server's executor rather than run inside the event
        // callback.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> server.execute(() -> sendTo(handler.field_14140)));
    }

    public static void broadcastConfig(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            sendTo(player);
        }
    }

    private static void sendTo(class_3222 player) {
        send(player, new DoomsayerConfigPayload(GexpressConfig.getDoomsayerGuessesToWin(), GexpressConfig.doesDoomsayerDieOnWrongGuess()));
        send(player, new GexpressTaskConfigPayload(
                GexpressConfig.isConversationEnabled(),
                GexpressConfig.getConversationChancePercent(),
                GexpressConfig.getConversationDurationSeconds(),
                GexpressConfig.getConversationRadiusBlocks(),
                GexpressConfig.getConversationVerticalToleranceBlocks()));
        send(player, new PuppetmasterConfigPayload(GexpressConfig.canPuppetmasterKillOwnBody()));
        // The skin shop config travels as the JSON text SkinShopConfig.json() returns.
        send(player, new SkinShopConfigPayload(SkinShopConfig.json()));
    }

    private static void send(class_3222 player, class_8710 payload) {
        // canSend is false when the client has no receiver registered for this payload type, which
        // is how a client without the mod is skipped; each payload is checked on its own.
        if (ServerPlayNetworking.canSend(player, payload.method_56479())) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
