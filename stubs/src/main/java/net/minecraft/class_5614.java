// Stand-in for Minecraft's BlockEntityRendererFactory (intermediary class_5614): makes a block entity's renderer.
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5615 context);

    /** Context: what a block entity renderer is made with. */
    class class_5615 {
    }
}
