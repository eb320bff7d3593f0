// Stand-in for Minecraft's WorldView (intermediary class_4538): a readable world with a height range.
package net.minecraft;

public interface class_4538 extends class_1922 {
    /** getBottomY */
    int method_31607();

    /** getTopY, exclusive */
    int method_31600();
}
