// Stand-in for Minecraft's BlockView (intermediary class_1922): block states and block entities by position.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_1922 {
    /** getBlockState */
    class_2680 method_8320(class_2338 pos);

    /** getBlockEntity */
    @Nullable
    class_2586 method_8321(class_2338 pos);
}
