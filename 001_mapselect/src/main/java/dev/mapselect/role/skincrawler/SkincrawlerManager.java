package dev.mapselect.role.skincrawler;

import dev.mapselect.network.role.skincrawler.SkincrawlerSkinPayload;
import dev.mapselect.network.role.skincrawler.SkincrawlerUsePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Skincrawler's payload types: its uses come from clients and its states and feeds go to them.
 * The first commit shows no more of this role's server side, so nothing else is registered.
 */
public final class SkincrawlerManager {
    private SkincrawlerManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(SkincrawlerUsePayload.ID, SkincrawlerUsePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SkincrawlerSkinPayload.ID, SkincrawlerSkinPayload.CODEC);
    }
}
