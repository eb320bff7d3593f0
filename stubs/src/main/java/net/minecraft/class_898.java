// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898): draws entities with their renderers. The
// renderer is not rebuilt, so it draws nothing; entities are lit at full brightness.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_898 {
    @Nullable
    private class_4184 camera;

    /** configure: the world, camera and targeted entity of the frame */
    public void method_3941(class_1937 world, class_4184 camera, @Nullable class_1297 target) {
        this.camera = camera;
    }

    /** getLight: full brightness */
    public <E extends class_1297> int method_23839(E entity, float tickDelta) {
        return 15728880;
    }

    /** render */
    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
    }
}
