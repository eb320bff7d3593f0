// Stand-in for Minecraft's PlayerSkinDrawer (intermediary class_7532): draws a player's face from a skin texture.
package net.minecraft;

public final class class_7532 {
    private class_7532() {
    }

    /** draw: the face and hat layer, size pixels square */
    public static void method_44443(class_332 context, class_2960 texture, int x, int y, int size) {
        context.method_25293(texture, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
        context.method_25293(texture, x, y, size, size, 40.0F, 8.0F, 8, 8, 64, 64);
    }
}
