/*
 * Block entity for the large door's lower part. It reuses the shared door behaviour and adds an
 * auto-close countdown, jam-time decay and a toggle that also reaches the paired door. It also
 * writes OPEN to all three parts.
 */
package dev.mapselect.block;

import dev.doctor4t.wathe.block_entity.DoorBlockEntity;
import dev.mapselect.registry.MapSelectBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public class LargeWoodDoorBlockEntity extends DoorBlockEntity {
    public LargeWoodDoorBlockEntity(class_2338 pos, class_2680 state) {
        super(MapSelectBlockEntities.LARGE_WOOD_DOOR, pos, state);
    }

    public static void clientTick(class_1937 world, class_2338 pos, class_2680 state, LargeWoodDoorBlockEntity blockEntity) {
        DoorBlockEntity.clientTick(world, pos, state, blockEntity);
    }

    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, LargeWoodDoorBlockEntity blockEntity) {
        // While the door is open and not blasted, the countdown drops once per tick and closes the
        // door at zero; for example, 1 becomes 0 and triggers toggleDoor. Closed or blasted doors
        // hold it at 0.
        if (state.method_11654(LargeWoodDoorBlock.OPEN) && !blockEntity.isBlasted()) {
            blockEntity.setCloseCountdown(blockEntity.getCloseCountdown() - 1);
            if (blockEntity.getCloseCountdown() <= 0) {
                LargeWoodDoorBlock.toggleDoor(state, world, blockEntity, pos);
            }
        } else {
            blockEntity.setCloseCountdown(0);
        }

        if (blockEntity.isJammed()) {
            // Jam time falls by one each server tick while the door reports jammed.
            blockEntity.setJammed(blockEntity.getJammedTime() - 1);
        }
    }

    @Override
    protected void toggleOpen() {
        super.toggleOpen();

        // After the shared toggle, the paired door on either side is toggled as well.
        LargeWoodDoorBlockEntity otherDoor = LargeWoodDoorBlock.getNeighborDoorEntity(this.method_11010(), this.field_11863, this.field_11867);
        if (otherDoor != null) {
            otherDoor.toggle(true);
        }
    }

    protected void toggleBlocks() {
        if (this.field_11863 == null) {
            return;
        }

        boolean open = this.isOpen();
        class_2338 lowerPos = this.method_11016();
        // Each part is updated only if it is still this door's block, so a partly removed door is
        // not rebuilt.
        for (LargeDoorPart part : LargeDoorPart.values()) {
            class_2338 partPos = lowerPos.method_10086(part.offsetFromLower());
            class_2680 partState = this.field_11863.method_8320(partPos);
            if (partState.method_27852(this.method_11010().method_26204())) {
                this.field_11863.method_8652(partPos, partState.method_11657(LargeWoodDoorBlock.OPEN, open), 3);
            }
        }
    }
}
