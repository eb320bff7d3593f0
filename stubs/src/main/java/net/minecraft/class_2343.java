// Stand-in for Minecraft's BlockEntityProvider (intermediary class_2343): a block that holds a block entity.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_2343 {
    /** createBlockEntity */
    @Nullable
    class_2586 method_10123(class_2338 pos, class_2680 state);

    /** getTicker: what runs the block entity each tick, if anything does. */
    @Nullable
    default <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        return null;
    }
}
