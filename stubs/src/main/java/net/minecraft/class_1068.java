// Stand-in for Minecraft's DefaultSkinHelper (intermediary class_1068): the default skins, one picked by a player's
// UUID as the game does.
package net.minecraft;

import java.util.UUID;

public final class class_1068 {
    private static final String[] SKINS = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private class_1068() {
    }

    /** getSkinTextures: the wide default skin of the UUID's pick. */
    public static class_8685 method_4648(UUID uuid) {
        String name = SKINS[Math.floorMod(uuid.hashCode(), SKINS.length)];
        return new class_8685(class_2960.method_60656("textures/entity/player/wide/" + name + ".png"));
    }
}
