// Stand-in for Minecraft's ItemRenderer (intermediary class_918): draws item stacks with their baked models. The
// renderer is not rebuilt, so it draws nothing and every item's model is the empty one.
package net.minecraft;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class class_918 {
    private final class_763 models = new class_763();

    /** getModels */
    public class_763 method_4012() {
        return models;
    }

    /** getModel */
    public class_1087 method_4019(class_1799 stack, @Nullable class_1937 world, @Nullable class_1309 entity, int seed) {
        return models.method_3303().method_4744();
    }

    /** renderItem, held or worn by an entity */
    public void method_23177(@Nullable class_1309 entity, class_1799 stack, class_811 renderMode, boolean leftHanded,
            class_4587 matrices, class_4597 vertexConsumers, @Nullable class_1937 world, int light, int overlay, int seed) {
        if (stack.method_7960()) return;
        method_23180(matrices, vertexConsumers.getBuffer(new class_1921("item", null)),
                method_4019(stack, world, entity, seed).method_4707(null, null, null), stack, light, overlay);
    }

    /** renderItem, on its own */
    public void method_23178(class_1799 stack, class_811 renderMode, int light, int overlay, class_4587 matrices,
            class_4597 vertexConsumers, @Nullable class_1937 world, int seed) {
        method_23177(null, stack, renderMode, false, matrices, vertexConsumers, world, light, overlay, seed);
    }

    /** renderBakedItemQuads */
    public void method_23180(class_4587 matrices, class_4588 vertices, List<class_777> quads, class_1799 stack, int light, int overlay) {
        for (class_777 quad : quads) {
            vertices.method_22919(matrices.method_23760(), quad, 1.0F, 1.0F, 1.0F, 1.0F, light, overlay);
        }
    }
}
