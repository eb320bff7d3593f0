// Stand-in for Minecraft's ItemEntityRenderer (intermediary class_916): draws a dropped stack with the item renderer.
package net.minecraft;

public class class_916 extends class_897<class_1542> {
    /** itemRenderer */
    private final class_918 field_4726;

    public class_916(class_5617.class_5618 context) {
        super(context);
        this.field_4726 = context.method_32168();
        this.field_4673 = 0.15F;
    }

    @Override
    public void method_3936(class_1542 entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_3996(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /** render */
    public void method_3996(class_1542 entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Draws the stack once as the matrices stand, unlike the game, which bobs and spins it and
        // draws more copies for larger counts.
        field_4726.method_23178(entity.method_6983(), class_811.field_4319, light, class_4608.field_21444, matrices, vertexConsumers,
                entity.method_37908(), entity.method_5628());
    }

    @Override
    public class_2960 method_3931(class_1542 entity) {
        return class_2960.method_60656("textures/atlas/blocks.png");
    }
}
