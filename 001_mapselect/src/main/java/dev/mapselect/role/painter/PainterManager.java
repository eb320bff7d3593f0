package dev.mapselect.role.painter;

import dev.mapselect.network.role.painter.PainterBodyUsePayload;
import dev.mapselect.network.role.painter.PainterChoiceOpenPayload;
import dev.mapselect.network.role.painter.PainterChoiceSubmitPayload;
import dev.mapselect.network.role.painter.PainterPlayerUsePayload;
import dev.mapselect.network.role.painter.PainterReturnParticlesPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The Painter's payload types: its uses come from clients and its states and feeds go to them. The
 * first commit shows no more of this role's server side, so nothing else is registered.
 */
public final class PainterManager {
    private PainterManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(PainterPlayerUsePayload.ID, PainterPlayerUsePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PainterBodyUsePayload.ID, PainterBodyUsePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PainterChoiceSubmitPayload.ID, PainterChoiceSubmitPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PainterChoiceOpenPayload.ID, PainterChoiceOpenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PainterReturnParticlesPayload.ID, PainterReturnParticlesPayload.CODEC);
    }
}
