// Stand-in for Minecraft's BackgroundRenderer (intermediary class_758): the sky's clear colour and the fog. The
// renderer is not rebuilt, so neither is set.
package net.minecraft;

public final class class_758 {
    private class_758() {
    }

    /** render: the clear colour of a frame */
    public static void method_3210(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness) {
    }

    /** applyFog */
    public static void method_3211(class_4184 camera, class_4596 fogType, float viewDistance, boolean thickFog, float tickDelta) {
    }

    /** FogType */
    public enum class_4596 {
        /** FOG_TERRAIN */
        field_20946
    }
}
