// Stand-in for Minecraft's EntityRenderer (intermediary class_897): draws a kind of entity, with its shadow and name
// label. The renderer is not rebuilt, so what it draws goes nowhere.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    /** shadowRadius */
    protected float field_4673;

    protected class_897(class_5617.class_5618 context) {
    }

    /** getTexture */
    public abstract class_2960 method_3931(T entity);

    /** render: the label, if it has one */
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
    }
}
