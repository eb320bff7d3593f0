package dev.mapselect.role.vengeful;

import dev.mapselect.network.role.vengeful.VengefulSpiritStatePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Vengeful Spirit's payload types: its states and feeds go to clients. The first commit shows
 * no more of this role's server side, so nothing else is registered.
 */
public final class VengefulSpiritManager {
    private VengefulSpiritManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(VengefulSpiritStatePayload.ID, VengefulSpiritStatePayload.CODEC);
    }
}
