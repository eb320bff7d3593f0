/*
 * Sends the stored map and train presets to clients and accepts edited train presets back. On
 * join, and after every successful save, sendTo reads all presets from storage and sends each set
 * to clients that can receive it. saveTrains checks setup permission, parses every entry, writes
 * them through TrainPresetStorage, then sends the presets again to all online players.
 */
package dev.mapselect.network.preset;

import dev.mapselect.permissions.GexpressPermissions;
import dev.mapselect.preset.map.PresetStorage;
import dev.mapselect.preset.train.TrainPreset;
import dev.mapselect.preset.train.TrainPresetStorage;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the map and train presets to each player on join, each as its file's JSON by name, and
 * saves the train presets that a player with setup rights sends back, then sends the presets to
 * everyone again.
 */
public final class GexpressPresetsSyncHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger("gexpress");

    private GexpressPresetsSyncHandler() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(GexpressPresetsSyncPayload.ID, GexpressPresetsSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(GexpressTrainPresetsSyncPayload.ID, GexpressTrainPresetsSyncPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(GexpressTrainPresetsSavePayload.ID, GexpressTrainPresetsSavePayload.CODEC);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> server.execute(() -> sendTo(handler.field_14140)));
        // The save is queued on the server's executor, where it reads permissions and writes
        // files.
        ServerPlayNetworking.registerGlobalReceiver(GexpressTrainPresetsSavePayload.ID,
                (payload, context) -> context.server().execute(() -> saveTrains(context.player(), payload.presets())));
    }

    private static void sendTo(class_3222 player) {
        // One IOException ends the whole send: if the map presets fail to read, the train presets
        // are not sent either, and the failure is only logged.
        try {
            MinecraftServer server = player.method_5682();
            if (ServerPlayNetworking.canSend(player, GexpressPresetsSyncPayload.ID)) {
                ServerPlayNetworking.send(player, new GexpressPresetsSyncPayload(PresetStorage.readAll(server)));
            }
            if (ServerPlayNetworking.canSend(player, GexpressTrainPresetsSyncPayload.ID)) {
                ServerPlayNetworking.send(player, new GexpressTrainPresetsSyncPayload(TrainPresetStorage.readAll(server)));
            }
        } catch (IOException e) {
            LOGGER.error("Could not read the presets for {}", player.method_5477().getString(), e);
        }
    }

    /**
     * Each preset is parsed before anything is written, so one bad entry saves none of them.
     */
    private static void saveTrains(class_3222 player, Map<String, String> presets) {
        // Permission is checked before any entry is parsed, so a refused player changes nothing.
        if (!GexpressPermissions.canEditSetupOptions(player)) {
            player.method_7353(class_2561.method_43470("You need setup permission to save train presets.").method_27692(class_124.field_1061), false);
            return;
        }
        MinecraftServer server = player.method_5682();
        try {
            Map<String, TrainPreset> parsed = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : presets.entrySet()) {
                // A bad name is thrown as an IOException so it reaches the same catch and message
                // as a parse failure.
                if (!PresetStorage.isValidName(entry.getKey())) throw new IOException("Invalid preset name '" + entry.getKey() + "'.");
                parsed.put(entry.getKey(), PresetStorage.parse(entry.getValue(), TrainPreset.class));
            }
            // Writes start only after every entry has parsed; a write that fails part way leaves
            // the presets saved before it in place.
            for (Map.Entry<String, TrainPreset> entry : parsed.entrySet()) {
                TrainPresetStorage.save(server, entry.getKey(), entry.getValue());
            }
        } catch (IOException e) {
            player.method_7353(class_2561.method_43470("Could not save train presets: " + e.getMessage()).method_27692(class_124.field_1061), false);
            // Returning here skips the resend, so clients keep the presets they already have.
            return;
        }
        // Every online player, the sender included, gets a fresh read from storage, so all clients
        // match what was written.
        for (class_3222 online : server.method_3760().method_14571()) {
            sendTo(online);
        }
    }
}
