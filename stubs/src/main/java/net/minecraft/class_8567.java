// Stand-in for Minecraft's LootContextParameterSet (intermediary class_8567) and its Builder (class_8568): where a
// block is dropped from.
package net.minecraft;

public final class class_8567 {
    private class_8567() {
    }

    /** Builder */
    public static final class class_8568 {
        private final class_3218 world;

        public class_8568(class_3218 world) {
            this.world = world;
        }

    }
}
