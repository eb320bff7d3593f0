/*
 * Block type that passes its base block state and settings unchanged to its parent constructor and
 * adds no behavior of its own.
 */
package dev.mapselect.block;

import net.minecraft.class_2510;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

public class GexpressStairsBlock extends class_2510 {
    public GexpressStairsBlock(class_2680 baseBlockState, class_4970.class_2251 settings) {
        super(baseBlockState, settings);
    }
}
