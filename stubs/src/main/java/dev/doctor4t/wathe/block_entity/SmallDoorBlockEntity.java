// Stand-in for the game mod's small door block entity: kept at a small door's lower half, which it opens with the
// upper half.
package dev.doctor4t.wathe.block_entity;

import dev.doctor4t.wathe.index.WatheBlockEntities;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2741;

public class SmallDoorBlockEntity extends DoorBlockEntity {
    public SmallDoorBlockEntity(class_2338 pos, class_2680 state) {
        super(WatheBlockEntities.SMALL_DOOR, pos, state);
    }

    @Override
    protected void toggleBlocks() {
        super.toggleBlocks();
        class_2338 upper = field_11867.method_10084();
        class_2680 state = field_11863 == null ? null : field_11863.method_8320(upper);
        if (state != null && state.method_27852(method_11010().method_26204())) {
            field_11863.method_8652(upper, state.method_11657(class_2741.field_12537, isOpen()), 3);
        }
    }
}
