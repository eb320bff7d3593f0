// Stand-in for the game mod's small door: a door two blocks high whose lower half keeps the door's block entity. A
// creative player, a player the AllowPlayerOpenLockedDoor event lets through, or anyone at an open or unlocked door
// toggles it; a locked door opens to a lockpick or a key whose first lore line is the door's key name.
package dev.doctor4t.wathe.block;

import com.mojang.serialization.MapCodec;

import dev.doctor4t.wathe.api.event.AllowPlayerOpenLockedDoor;
import dev.doctor4t.wathe.block_entity.SmallDoorBlockEntity;
import dev.doctor4t.wathe.index.WatheBlockEntities;
import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.index.WatheSounds;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2756;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public class SmallDoorBlock extends class_2237 {
    private static final MapCodec<SmallDoorBlock> CODEC = method_54094(SmallDoorBlock::new);

    public SmallDoorBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(class_2741.field_12481, class_2350.field_11043).method_11657(class_2741.field_12533, class_2756.field_12607));
    }

    /** Toggles the door whose lower half is at the position. */
    public static void toggleDoor(class_2680 state, class_1937 world, SmallDoorBlockEntity door, class_2338 lowerPos) {
        door.toggle(false);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(class_2741.field_12481, class_2741.field_12537, class_2741.field_12533);
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_2338 pos = ctx.method_8037();
        if (pos.method_10264() >= ctx.method_8045().method_31600() - 1 || !ctx.method_8045().method_8320(pos.method_10084()).method_26166(ctx)) return null;
        return method_9564().method_11657(class_2741.field_12481, ctx.method_8042().method_10153());
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 itemStack) {
        world.method_8652(pos.method_10084(), state.method_11657(class_2741.field_12533, class_2756.field_12609), 3);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return state.method_11654(class_2741.field_12533) == class_2756.field_12607 ? new SmallDoorBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        return world.field_9236 || state.method_11654(class_2741.field_12533) != class_2756.field_12607 ? null
                : method_31618(type, WatheBlockEntities.SMALL_DOOR, (tickWorld, pos, tickState, door) -> SmallDoorBlockEntity.serverTick(tickWorld, pos, tickState, door));
    }

    /** A two-pixel panel across the door's frame; none while open. */
    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        if (state.method_11654(class_2741.field_12537)) return class_259.method_1073();
        return state.method_11654(class_2741.field_12481).method_10166() == class_2350.class_2351.field_11048
                ? method_9541(7, 0, 0, 9, 16, 16) : method_9541(0, 0, 7, 16, 16, 9);
    }

    /** A half turns to air once its other half is gone. */
    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        boolean lower = state.method_11654(class_2741.field_12533) == class_2756.field_12607;
        if (direction == (lower ? class_2350.field_11036 : class_2350.field_11033) && !neighborState.method_27852(this)) {
            return class_2246.field_10124.method_9564();
        }
        return state;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        class_2338 lowerPos = state.method_11654(class_2741.field_12533) == class_2756.field_12607 ? pos : pos.method_10074();
        if (!(world.method_8321(lowerPos) instanceof SmallDoorBlockEntity door) || door.isBlasted()) return class_1269.field_5811;
        if (world.field_9236) return class_1269.field_5812;
        class_1799 stack = player.method_6047();
        class_9290 lore = stack.method_57824(class_9334.field_49632);
        boolean key = lore != null && !lore.comp_2400().isEmpty() && lore.comp_2400().getFirst().getString().equals(door.getKeyName());
        boolean unlocked = door.isOpen() || player.method_7337() || AllowPlayerOpenLockedDoor.EVENT.invoker().allowOpen(player)
                || !door.isJammed() && (door.getKeyName().isBlank() || key || stack.method_31574(WatheItems.LOCKPICK));
        if (!unlocked) {
            world.method_8396(null, pos, WatheSounds.BLOCK_DOOR_LOCKED, class_3419.field_15245, 1, 1);
            return class_1269.field_21466;
        }
        toggleDoor(world.method_8320(lowerPos), world, door, lowerPos);
        return class_1269.field_21466;
    }
}
