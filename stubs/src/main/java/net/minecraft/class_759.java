// Stand-in for Minecraft's HeldItemRenderer (intermediary class_759): draws what entities hold, with the item renderer.
package net.minecraft;

public class class_759 {
    private final class_918 itemRenderer;

    public class_759(class_918 itemRenderer) {
        this.itemRenderer = itemRenderer;
    }

    /** renderItem: a stack held by an entity */
    public void method_3233(class_1309 entity, class_1799 stack, class_811 renderMode, boolean leftHanded, class_4587 matrices,
            class_4597 vertexConsumers, int light) {
        itemRenderer.method_23177(entity, stack, renderMode, leftHanded, matrices, vertexConsumers, entity.method_37908(),
                light, class_4608.field_21444, entity.method_5628());
    }
}
