// Stand-in for Minecraft's HeldItemFeatureRenderer (intermediary class_989): draws what a living entity holds in
// its hands.
package net.minecraft;

public class class_989<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
    private final class_759 heldItemRenderer;

    public class_989(class_3883<T, M> context, class_759 heldItemRenderer) {
        super(context);
        this.heldItemRenderer = heldItemRenderer;
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle,
            float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        method_17162(matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta, animationProgress, headYaw, headPitch);
    }

    /** render: the main hand's stack, then the off hand's. */
    public void method_17162(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle,
            float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        class_1799 main = entity.method_6047();
        class_1799 off = entity.method_6079();
        // Unlike Minecraft, which moves each stack to its arm and swaps sides for a left-handed
        // entity, this stub draws both at the unchanged matrices.
        if (!main.method_7960()) heldItemRenderer.method_3233(entity, main, class_811.field_4319, false, matrices, vertexConsumers, light);
        if (!off.method_7960()) heldItemRenderer.method_3233(entity, off, class_811.field_4319, true, matrices, vertexConsumers, light);
    }
}
