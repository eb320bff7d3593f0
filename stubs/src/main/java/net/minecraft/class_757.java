// Stand-in for Minecraft's GameRenderer (intermediary class_757): the client's renderer. It is not rebuilt: its
// camera is a plain one, and its shader programs are placeholders that nothing runs.
package net.minecraft;

import org.joml.Matrix4f;

public class class_757 {
    private static final class_5944 POSITION_COLOR = new class_5944("position_color");
    private static final class_5944 POSITION_TEX = new class_5944("position_tex");
    private final class_4184 camera = new class_4184();

    /** getCamera */
    public class_4184 method_19418() {
        return camera;
    }

    /** getBasicProjectionMatrix */
    public Matrix4f method_22973(double fov) {
        return new Matrix4f().perspective((float) Math.toRadians(fov), 16.0F / 9.0F, 0.05F, 1024.0F);
    }

    /** getPositionColorProgram */
    public static class_5944 method_34540() {
        return POSITION_COLOR;
    }

    /** getPositionTexProgram */
    public static class_5944 method_34542() {
        return POSITION_TEX;
    }
}
