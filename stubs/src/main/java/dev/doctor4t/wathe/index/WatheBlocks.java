// Stand-in for the game mod's blocks that the code names: the small wooden door.
package dev.doctor4t.wathe.index;

import dev.doctor4t.wathe.block.SmallDoorBlock;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public final class WatheBlocks {
    public static final SmallDoorBlock SMALL_WOOD_DOOR = class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("wathe", "small_wood_door"),
            new SmallDoorBlock(class_4970.class_2251.method_9637().method_9632(3).method_22488()));

    static {
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("wathe", "small_wood_door"), new class_1747(SMALL_WOOD_DOOR, new class_1792.class_1793()));
    }

    private WatheBlocks() {
    }
}
