package dev.mapselect.role.covenant;

import dev.mapselect.network.role.covenant.CovenantBatMovementPayload;
import dev.mapselect.network.role.covenant.CovenantBatPayload;
import dev.mapselect.network.role.covenant.CovenantBatRenderPayload;
import dev.mapselect.network.role.covenant.CovenantBitePayload;
import dev.mapselect.network.role.covenant.CovenantTurnPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Covenant's payload types: its uses come from clients and its states and feeds go to them.
 * The first commit shows no more of this role's server side, so nothing else is registered.
 */
public final class CovenantManager {
    private CovenantManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(CovenantBatPayload.ID, CovenantBatPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CovenantBatMovementPayload.ID, CovenantBatMovementPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CovenantBitePayload.ID, CovenantBitePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CovenantTurnPayload.ID, CovenantTurnPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CovenantBatRenderPayload.ID, CovenantBatRenderPayload.CODEC);
    }
}
