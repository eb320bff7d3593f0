// Stand-in for Minecraft's OverlayTexture (intermediary class_4608): the hurt and flash overlay of entities.
package net.minecraft;

public final class class_4608 {
    /** DEFAULT_UV: no overlay */
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}
