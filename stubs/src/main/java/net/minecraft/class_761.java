// Stand-in for Minecraft's WorldRenderer (intermediary class_761): draws the world. The renderer is not rebuilt, so
// a frame of it draws nothing.
package net.minecraft;

import org.joml.Matrix4f;

public class class_761 {
    /** render */
    public void method_22710(class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer,
            class_765 lightmapTextureManager, Matrix4f positionMatrix, Matrix4f projectionMatrix) {
    }

    /** setupFrustum */
    public void method_32133(class_243 pos, Matrix4f positionMatrix, Matrix4f projectionMatrix) {
    }

    /** renderWeather */
    private void method_22714(class_765 lightmapTextureManager, float tickDelta, double cameraX, double cameraY, double cameraZ) {
    }
}
