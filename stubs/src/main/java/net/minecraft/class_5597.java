// Stand-in for Minecraft's SinglePartEntityModel (intermediary class_5597): a model with one root part, which
// keyframe animations move by its parts' names.
package net.minecraft;

public abstract class class_5597<E extends class_1297> extends class_583<E> {
    /** getPart: the root */
    public abstract class_630 method_32008();
}
