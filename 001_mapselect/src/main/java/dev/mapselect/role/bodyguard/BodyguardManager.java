package dev.mapselect.role.bodyguard;

import dev.mapselect.network.role.bodyguard.BodyguardFeedPayload;
import dev.mapselect.network.role.bodyguard.BodyguardStatePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Bodyguard's payload types: its states and feeds go to clients. The first commit shows no
 * more of this role's server side, so nothing else is registered.
 */
public final class BodyguardManager {
    private BodyguardManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(BodyguardStatePayload.ID, BodyguardStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BodyguardFeedPayload.ID, BodyguardFeedPayload.CODEC);
    }
}
