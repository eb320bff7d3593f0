package dev.mapselect.role.guardian;

import dev.mapselect.network.role.guardian.GuardianAngelShieldStatePayload;
import dev.mapselect.network.role.guardian.GuardianAngelShieldUsePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Guardian Angel's payload types: its uses come from clients and its states and feeds go to
 * them. The first commit shows no more of this role's server side, so nothing else is registered.
 */
public final class GuardianAngelManager {
    private GuardianAngelManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(GuardianAngelShieldUsePayload.ID, GuardianAngelShieldUsePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(GuardianAngelShieldStatePayload.ID, GuardianAngelShieldStatePayload.CODEC);
    }
}
