/*
 * Plays a sound to one player, or to each player of a collection in turn through the single-player
 * form.
 */
package dev.mapselect.role;

import java.util.Collection;

import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/**
 * Ability sounds that only the players involved hear.
 */
public final class AbilitySounds {
    private AbilitySounds() {
    }

    public static void playTo(class_3222 player, class_3414 sound, class_3419 category, float volume, float pitch) {
        // A null player is skipped, so callers may pass one that is absent; the collection form
        // relies on this for null elements.
        if (player != null) player.method_17356(sound, category, volume, pitch);
    }

    public static void playTo(Collection<class_3222> players, class_3414 sound, class_3419 category, float volume, float pitch) {
        for (class_3222 player : players) {
            playTo(player, sound, category, volume, pitch);
        }
    }
}
