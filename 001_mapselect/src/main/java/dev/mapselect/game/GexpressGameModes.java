package dev.mapselect.game;

import dev.doctor4t.wathe.api.GameMode;
import dev.doctor4t.wathe.api.WatheGameModes;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.game.draft.DraftGameMode;

import net.minecraft.class_2960;

/**
 * The add-on's game modes, registered with the game mod's list: the draft (gexpress:draft), where
 * players pick their roles before the round begins.
 */
public final class GexpressGameModes {
    private static final DraftGameMode DRAFT =
            WatheGameModes.registerGameMode(new DraftGameMode(class_2960.method_60655("gexpress", "draft")));

    private GexpressGameModes() {
    }

    /**
     * Loading this class registers its game modes.
     */
    public static void register() {
    }

    public static boolean isDraft(GameWorldComponent game) {
        return game != null && game.getGameMode() == DRAFT;
    }

    /**
     * An amnesia round, whatever mod registers it: its game mode's id has the path "amnesia".
     */
    public static boolean isAmnesia(GameWorldComponent game) {
        GameMode mode = game == null ? null : game.getGameMode();
        return mode != null && mode.identifier != null && "amnesia".equals(mode.identifier.method_12832());
    }
}
