// Stand-in for the game mod's constants: times in ticks, and the reasons a player dies.
package dev.doctor4t.wathe.game;

import net.minecraft.class_2960;

public final class GameConstants {
    private GameConstants() {
    }

    /** Minutes and seconds in ticks, at 20 a second. */
    public static int getInTicks(int minutes, int seconds) {
        return (minutes * 60 + seconds) * 20;
    }

    public static final class DeathReasons {
        public static final class_2960 GENERIC = reason("generic");
        public static final class_2960 KNIFE = reason("knife");
        public static final class_2960 BAT = reason("bat");
        public static final class_2960 GUN = reason("gun");
        public static final class_2960 GRENADE = reason("grenade");

        private DeathReasons() {
        }

        private static class_2960 reason(String path) {
            return class_2960.method_60655("wathe", path);
        }
    }
}
