// Stand-in for the game mod's voice-chat plugin. No voice chat runs beside the stand-in, so a player has no voice
// state to reset.
package dev.doctor4t.wathe.compat;

import java.util.UUID;

public final class TrainVoicePlugin {
    private TrainVoicePlugin() {
    }

    public static void resetPlayer(UUID player) {
    }
}
