package dev.mapselect.role.mafia;

import dev.mapselect.network.role.mafia.MafiaAmmoPayload;
import dev.mapselect.network.role.mafia.MafiaIntroPayload;
import dev.mapselect.network.role.mafia.MafiaStatePayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Mafia's payload types: its states and feeds go to clients. The first commit shows no more of
 * this role's server side, so nothing else is registered.
 */
public final class MafiaManager {
    private MafiaManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(MafiaStatePayload.ID, MafiaStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MafiaIntroPayload.ID, MafiaIntroPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MafiaAmmoPayload.ID, MafiaAmmoPayload.CODEC);
    }
}
