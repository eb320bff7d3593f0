// Stand-in for Minecraft's WorldAccess (intermediary class_1936): a world that blocks may change.
package net.minecraft;

public interface class_1936 extends class_4538 {
    /** setBlockState with flags: 1 updates neighbours, 2 tells clients, 16 keeps neighbours' shapes. */
    boolean method_8652(class_2338 pos, class_2680 state, int flags);
}
