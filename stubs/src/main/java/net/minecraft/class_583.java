// Stand-in for Minecraft's EntityModel (intermediary class_583): an entity's model, posed each frame. The renderer
// is not rebuilt, so rendering it draws nothing.
package net.minecraft;

public abstract class class_583<T extends class_1297> {
    /** setAngles */
    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
    }

    /** render, tinted by an ARGB colour */
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
    }
}
