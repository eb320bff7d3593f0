// Stand-in for the game mod's block entity types: the small door's.
package dev.doctor4t.wathe.index;

import dev.doctor4t.wathe.block_entity.SmallDoorBlockEntity;

import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class WatheBlockEntities {
    public static final class_2591<SmallDoorBlockEntity> SMALL_DOOR = class_2378.method_10230(class_7923.field_41181, class_2960.method_60655("wathe", "small_door"),
            class_2591.class_2592.<SmallDoorBlockEntity>method_20528(SmallDoorBlockEntity::new, WatheBlocks.SMALL_WOOD_DOOR).method_11034(null));

    private WatheBlockEntities() {
    }
}
