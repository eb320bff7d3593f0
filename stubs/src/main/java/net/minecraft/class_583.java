// Stand-in for Minecraft's EntityModel (intermediary class_583): an entity's model. The renderer
// is not rebuilt, so rendering it draws nothing.
package net.minecraft;

public abstract class class_583<T extends class_1297> {
    /** render, tinted by an ARGB colour */
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
    }
}
