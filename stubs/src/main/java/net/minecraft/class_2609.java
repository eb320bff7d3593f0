// Stand-in for Minecraft's AbstractFurnaceBlockEntity (intermediary class_2609): the block entity of furnaces.
package net.minecraft;

public abstract class class_2609 extends class_2586 {
    protected class_2609(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }
}
