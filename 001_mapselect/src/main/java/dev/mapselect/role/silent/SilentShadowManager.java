package dev.mapselect.role.silent;

import dev.mapselect.network.role.silent.ShadowMarchUsePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Silent Shadow's payload type: the Shadow March use comes from clients. The first commit shows
 * no more of this role's server side, so nothing else is registered.
 */
public final class SilentShadowManager {
    private SilentShadowManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(ShadowMarchUsePayload.ID, ShadowMarchUsePayload.CODEC);
    }
}
