package dev.mapselect.role.medic;

import dev.mapselect.network.role.medic.MedicShieldFlashPayload;
import dev.mapselect.network.role.medic.MedicShieldUsePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The payload types of the Medic's shield: its uses come from clients and its states and feeds go
 * to them. The first commit shows no more of this role's server side, so nothing else is
 * registered.
 */
public final class MedicShieldManager {
    private MedicShieldManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(MedicShieldUsePayload.ID, MedicShieldUsePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MedicShieldFlashPayload.ID, MedicShieldFlashPayload.CODEC);
    }
}
