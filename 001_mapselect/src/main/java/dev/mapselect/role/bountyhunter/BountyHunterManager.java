package dev.mapselect.role.bountyhunter;

import dev.mapselect.network.role.bountyhunter.BountyHunterStatePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Bounty Hunter's payload types: its states and feeds go to clients. The first commit shows no
 * more of this role's server side, so nothing else is registered.
 */
public final class BountyHunterManager {
    private BountyHunterManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(BountyHunterStatePayload.ID, BountyHunterStatePayload.CODEC);
    }
}
