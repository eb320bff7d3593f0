package dev.mapselect.role.pelican;

import dev.mapselect.network.role.pelican.PelicanChatPopupDismissPayload;
import dev.mapselect.network.role.pelican.PelicanChatPopupPayload;
import dev.mapselect.network.role.pelican.VultureDigestPayload;
import dev.mapselect.network.role.pelican.VultureEatPayload;
import dev.mapselect.network.role.pelican.VultureProgressPayload;
import dev.mapselect.network.role.pelican.VultureReleasePayload;
import dev.mapselect.network.role.pelican.VultureStatePayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

/**
 * The Pelican (the Vulture): the players it holds stashed, its payload types, and the chat popup
 * cards that a client closes. The first commit shows no eating, so the stash stays as it is kept
 * here.
 */
public final class PelicanManager {
    /**
     * Each stashed player, with the pelican that holds them.
     */
    private static final Map<UUID, UUID> STASHED = new HashMap<>();

    private PelicanManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(VultureEatPayload.ID, VultureEatPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(VultureDigestPayload.ID, VultureDigestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(VultureReleasePayload.ID, VultureReleasePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PelicanChatPopupDismissPayload.ID, PelicanChatPopupDismissPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(VultureStatePayload.ID, VultureStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(VultureProgressPayload.ID, VultureProgressPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PelicanChatPopupPayload.ID, PelicanChatPopupPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(PelicanChatPopupDismissPayload.ID,
                (payload, context) -> context.server().execute(() -> dismissPopup(context.player(), payload.popupId())));
    }

    public static boolean isStashed(class_1657 player) {
        return player != null && STASHED.containsKey(player.method_5667());
    }

    /**
     * The player closed a popup card: their client is told to remove it.
     */
    private static void dismissPopup(class_3222 player, UUID popupId) {
        if (player != null && ServerPlayNetworking.canSend(player, PelicanChatPopupPayload.ID)) {
            ServerPlayNetworking.send(player, PelicanChatPopupPayload.remove(popupId, STASHED.get(player.method_5667())));
        }
    }
}
