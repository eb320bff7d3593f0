package dev.mapselect.modifier;

import dev.mapselect.network.modifier.LoversStatePayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Lovers modifier: each lover's partner, and the state payload that tells a lover's client who
 * the other one is. The first commit shows no pairing, so the pairs stay as they are kept here.
 */
public final class LoversManager {
    private static final Map<UUID, UUID> PARTNERS = new HashMap<>();

    private LoversManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(LoversStatePayload.ID, LoversStatePayload.CODEC);
    }

    /**
     * The lover's partner, or null for a player who is not one of a pair.
     */
    public static UUID partnerId(UUID playerId) {
        return PARTNERS.get(playerId);
    }
}
