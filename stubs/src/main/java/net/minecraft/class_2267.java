// Stand-in for Minecraft's PosArgument (intermediary class_2267): a parsed position, maybe relative.
package net.minecraft;

public interface class_2267 {
    /** toAbsoluteBlockPos */
    class_2338 method_9704(class_2168 source);
}
