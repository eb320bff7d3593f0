package dev.mapselect.server;

import dev.mapselect.network.axiom.AxiomEditRefreshPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The refresh that the server tells clients to make after a world edit with the Axiom editor. No
 * Axiom server is present here and the first commit shows no more than the payload, so only its
 * type is registered.
 */
public final class AxiomServerRefresh {
    private AxiomServerRefresh() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(AxiomEditRefreshPayload.ID, AxiomEditRefreshPayload.CODEC);
    }
}
