package dev.mapselect.game;

import net.minecraft.class_1937;

/**
 * The safe preparation of Kins Wathe, another add-on of the game mod: while it runs in a world,
 * role abilities there stay off. That add-on is not part of this host and the code shows nothing
 * of how it marks the phase, so no world is ever in safe preparation here.
 */
public final class KinsWatheSafePreparation {
    private KinsWatheSafePreparation() {
    }

    public static boolean isActive(class_1937 world) {
        return false;
    }
}
