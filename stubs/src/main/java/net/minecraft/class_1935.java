// Stand-in for Minecraft's ItemConvertible (intermediary class_1935): what has an item, such as a block.
package net.minecraft;

public interface class_1935 {
    /** asItem */
    class_1792 method_8389();
}
