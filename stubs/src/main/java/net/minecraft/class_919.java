// Stand-in for Minecraft's LightningEntityRenderer (intermediary class_919): draws a bolt as branches of translucent
// quads. The renderer is not rebuilt, so the bolt's geometry is not worked out.
package net.minecraft;

import org.joml.Matrix4f;

public class class_919 extends class_897<class_1538> {
    public class_919(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    public void method_3936(class_1538 entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4034(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /** render */
    public void method_4034(class_1538 entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
    }

    /** drawBranch */
    private static void method_23183(Matrix4f matrix, class_4588 buffer, float x1, float z1, int y, float x2, float z2,
            float red, float green, float blue, float offset2, float offset1, boolean shiftEast1, boolean shiftSouth1,
            boolean shiftEast2, boolean shiftSouth2) {
    }

    @Override
    public class_2960 method_3931(class_1538 entity) {
        return class_2960.method_60656("textures/atlas/blocks.png");
    }
}
