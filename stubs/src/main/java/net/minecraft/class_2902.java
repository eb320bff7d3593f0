// Stand-in for Minecraft's Heightmap (intermediary class_2902) and its Type (class_2903): the top of each column.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    /** Type */
    public enum class_2903 {
        /** WORLD_SURFACE: the highest block that is not air. */
        field_13202,
        /** MOTION_BLOCKING: the highest block that stops movement. */
        field_13197,
        /** MOTION_BLOCKING_NO_LEAVES */
        field_13203;

        boolean counts(class_2680 state, class_1922 world, class_2338 pos) {
            return this == field_13202 ? !state.method_26215() : !state.method_26220(world, pos).method_1110();
        }
    }
}
