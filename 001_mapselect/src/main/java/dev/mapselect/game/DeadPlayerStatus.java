package dev.mapselect.game;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1657;

/**
 * Whether a player still plays the current round: alive in survival, one of the round's
 * participants and not marked as its spectator. Dead players watch as spectators.
 */
public final class DeadPlayerStatus {
    private DeadPlayerStatus() {
    }

    public static boolean isLivingRoundParticipant(class_1657 player) {
        if (!GameFunctions.isPlayerAliveAndSurvival(player) || player.method_37908() == null) return false;
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
        return RoundParticipantTracker.isRoundParticipant(player.method_37908(), game, player.method_5667())
                && !RoundParticipantTracker.isRoundSpectator(player.method_37908(), game, player.method_5667());
    }
}
