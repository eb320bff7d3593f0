package dev.mapselect.registry;

/**
 * The add-on's particle types. The code names none of its own: it uses the game's and the game
 * mod's, so there is nothing to register.
 */
public final class MapSelectParticles {
    private MapSelectParticles() {
    }

    public static void register() {
    }
}
