// Stand-in for Minecraft's VertexFormats (intermediary class_290).
package net.minecraft;

public final class class_290 {
    /** POSITION_TEXTURE */
    public static final class_293 field_1585 = new class_293("position_texture");
    /** POSITION_COLOR */
    public static final class_293 field_1576 = new class_293("position_color");

    private class_290() {
    }
}
