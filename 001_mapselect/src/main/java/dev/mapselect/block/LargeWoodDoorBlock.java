/*
 * Implements a three-block-tall sliding door. The lower block holds the block entity with the
 * door's open, key, jam and blast state; the middle and upper blocks are state-only parts that
 * find it through their part offset. Placement reserves the two blocks above. A neighbor update
 * turns a part into air once the part above or below it stops matching. Creative breaking clears
 * the other parts directly. A server-side use runs a fixed chain of checks before toggling, and
 * each toggle also reaches an opposite-facing lower door directly beside it.
 */
package dev.mapselect.block;

import com.mojang.serialization.MapCodec;

import dev.doctor4t.wathe.api.event.AllowPlayerOpenLockedDoor;
import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.index.WatheSounds;
import dev.mapselect.registry.MapSelectBlockEntities;

import net.minecraft.class_124;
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
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public class LargeWoodDoorBlock extends class_2237 {
    private static final MapCodec<LargeWoodDoorBlock> CODEC = LargeWoodDoorBlock.method_54094(LargeWoodDoorBlock::new);
    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2746 OPEN = class_2741.field_12537;
    /**
     * Which of the three stacked blocks this state is; LOWER is the only part that owns the block
     * entity and ticks.
     */
    public static final class_2754<LargeDoorPart> PART = class_2754.method_11850("part", LargeDoorPart.class);

    /**
     * How far, in sixteenths of a block, the open outline and collision shapes move toward
     * openSlideDirection.
     */
    private static final int OPEN_SLIDE_PIXELS = 14;
    /**
     * Precomputed shapes indexed by horizontal facing index, then part ordinal, built once so
     * getDoorShape only does array lookups.
     */
    private static final class_265[][] CLOSED_SHAPES = createDoorShapes(false);
    private static final class_265[][] OPEN_SHAPES = createDoorShapes(true);

    public LargeWoodDoorBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default state is a closed, north-facing lower part; placement overrides the facing.
        this.method_9590(this.field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(OPEN, false)
                .method_11657(PART, LargeDoorPart.LOWER));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 ctx) {
        class_2338 pos = ctx.method_8037();
        class_1937 world = ctx.method_8045();
        // Rejects placement unless the two blocks above are still below the world's top limit:
        // with a limit of 320, y 317 is the highest accepted, using 317, 318 and 319.
        if (pos.method_10264() >= world.method_31600() - 2) {
            return null;
        }
        // Both blocks above must be replaceable by this placement; otherwise null cancels it and
        // no parts are written.
        if (world.method_8320(pos.method_10084()).method_26166(ctx)
                && world.method_8320(pos.method_10086(2)).method_26166(ctx)) {
            // Faces the placing player.
            return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
        }
        return null;
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
        // Only the server writes the middle and upper parts, each copied from the placed state, so
        // all three share one facing and one open value.
        if (!world.field_9236) {
            world.method_8652(pos.method_10084(), state.method_11657(PART, LargeDoorPart.MIDDLE), 3);
            world.method_8652(pos.method_10086(2), state.method_11657(PART, LargeDoorPart.UPPER), 3);
        }
    }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Only the lower part gets a block entity; the other parts reach it through lowerPos.
        return state.method_11654(PART) == LargeDoorPart.LOWER
                ? new LargeWoodDoorBlockEntity(pos, state)
                : null;
    }

    @Override
    public <T extends class_2586> @Nullable class_5558<T> method_31645(class_1937 world, class_2680 state,
            class_2591<T> type) {
        // Middle and upper parts have no entity, so they get no ticker.
        if (state.method_11654(PART) != LargeDoorPart.LOWER) {
            return null;
        }
        // Client and server get separate tick paths; method_31618 yields the ticker only when the
        // requested type is this door's entity type.
        return world.field_9236
                ? method_31618(type, MapSelectBlockEntities.LARGE_WOOD_DOOR,
                        (tickWorld, pos, tickState, entity) -> LargeWoodDoorBlockEntity.clientTick(
                                tickWorld, pos, tickState, (LargeWoodDoorBlockEntity) entity))
                : method_31618(type, MapSelectBlockEntities.LARGE_WOOD_DOOR,
                        (tickWorld, pos, tickState, entity) -> LargeWoodDoorBlockEntity.serverTick(
                                tickWorld, pos, tickState, (LargeWoodDoorBlockEntity) entity));
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        // No block model is rendered.
        return class_2464.field_11455;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos,
            class_3726 context) {
        // Outline and collision use the same precomputed shape, so an open door's clickable area
        // moves together with its solid area.
        return getDoorShape(state);
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos,
            class_3726 context) {
        return getDoorShape(state);
    }

    @Override
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        // Creative breaking on the server clears the other two parts here. The broken part itself
        // is skipped through exceptPos and is left to the superclass call.
        if (!world.field_9236 && player.method_7337()) {
            removeOtherPartsWithoutDrops(world, lowerPos(state, pos), pos);
        }
        return super.method_9576(world, pos, state, player);
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
            class_1936 world, class_2338 pos, class_2338 neighborPos) {
        LargeDoorPart part = state.method_11654(PART);
        // A lower or middle part whose block above is no longer its next part becomes air. Middle
        // and upper parts are checked downward the same way, so removing any one part collapses
        // the rest through successive updates.
        if (direction == class_2350.field_11036 && part != LargeDoorPart.UPPER
                && !matchesDoorPart(neighborState, part.above())) {
            return class_2246.field_10124.method_9564();
        }
        if (direction == class_2350.field_11033 && part != LargeDoorPart.LOWER
                && !matchesDoorPart(neighborState, part.below())) {
            return class_2246.field_10124.method_9564();
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos,
            class_1657 player, class_3965 hit) {
        // Any part may be clicked, but every check runs against the lower part; a stray part with
        // no lower part below it passes the interaction.
        class_2338 lowerPos = lowerPos(state, pos);
        class_2680 lowerState = world.method_8320(lowerPos);
        if (!(lowerState.method_26204() instanceof LargeWoodDoorBlock) || lowerState.method_11654(PART) != LargeDoorPart.LOWER) {
            return class_1269.field_5811;
        }

        class_2586 blockEntity = world.method_8321(lowerPos);
        if (!(blockEntity instanceof LargeWoodDoorBlockEntity doorBlockEntity)) {
            return class_1269.field_5811;
        }
        // A blasted door ignores every interaction.
        if (doorBlockEntity.isBlasted()) {
            return class_1269.field_5811;
        }
        // The client reports success without acting; everything below runs on the server only.
        if (world.field_9236) {
            return class_1269.field_5812;
        }

        // Only the main-hand stack is considered by the keycard, crowbar, lockpick and key checks
        // below.
        class_1799 stack = player.method_6047();

        // Assign the held keycard to this door instead of toggling it.
        if (player instanceof class_3222 serverPlayer
                && dev.mapselect.item.KeycardItem.isKeycard(stack)
                && dev.mapselect.item.KeycardItem.canAssign(serverPlayer)) {
            String assignKeyName = dev.mapselect.item.KeycardItem.keyName(stack);
            dev.mapselect.item.KeycardItem.Tier assignTier = dev.mapselect.item.KeycardItem.tier(stack);
            // A keycard with a blank label gets a red refusal, and one with no tier is consumed
            // silently; in both cases nothing is assigned and the door does not move.
            if (assignKeyName.isBlank()) {
                serverPlayer.method_7353(
                        class_2561.method_43470("This keycard has no access label.").method_27692(class_124.field_1061),
                        true);
                return class_1269.field_21466;
            }
            if (assignTier == null) {
                return class_1269.field_21466;
            }
            // Assignment replaces toggling for this click, so a player allowed to assign never
            // opens the door while holding a keycard.
            dev.mapselect.item.KeycardItem.assignDoorForLink(serverPlayer, world, doorBlockEntity,
                    assignKeyName, assignTier);
            return class_1269.field_21466;
        }

        // Creative players, players the locked-door event allows, and any already-open door all
        // toggle before the jam and lock checks. An open door therefore closes for anyone, even
        // when locked or jammed.
        if (player.method_7337()
                || AllowPlayerOpenLockedDoor.EVENT.invoker().allowOpen(player)
                || doorBlockEntity.isOpen()) {
            toggleDoor(lowerState, world, doorBlockEntity, lowerPos);
            return class_1269.field_21466;
        }

        // A jammed closed door refuses everyone who got this far, with the locked sound and a tip.
        if (doorBlockEntity.isJammed()) {
            playLocked(world, lowerPos);
            sendTip(player, "tip.door.jammed");
            return class_1269.field_21466;
        }

        String keyName = doorBlockEntity.getKeyName();
        // A door with a null or blank key name is unlocked and toggles for anyone who reaches this
        // point.
        if (keyName == null || keyName.isBlank()) {
            toggleDoor(lowerState, world, doorBlockEntity, lowerPos);
            return class_1269.field_21466;
        }

        // A crowbar on a locked door consumes the click with no sound, tip or toggle.
        if (stack.method_31574(WatheItems.CROWBAR)) {
            return class_1269.field_21466;
        }
        // Keycards never open a locked door here; only the assignment branch above acts on them.
        if (dev.mapselect.item.KeycardItem.isKeycard(stack)) {
            playLocked(world, lowerPos);
            sendLiteralTip(player, "Keycard declined");
            return class_1269.field_21466;
        }

        boolean lockpicking = stack.method_31574(WatheItems.LOCKPICK);
        // A lockpick opens any locked door; otherwise the first lore line must equal the key name
        // exactly. The sound depends on which was used and plays one block above the lower part.
        if (lockpicking || keyMatches(stack, keyName)) {
            world.method_43128(null,
                    lowerPos.method_10263() + 0.5D,
                    lowerPos.method_10264() + 1.0D,
                    lowerPos.method_10260() + 0.5D,
                    lockpicking ? WatheSounds.ITEM_LOCKPICK_DOOR : WatheSounds.ITEM_KEY_DOOR,
                    class_3419.field_15245,
                    1.0F,
                    1.0F);
            toggleDoor(lowerState, world, doorBlockEntity, lowerPos);
            return class_1269.field_21466;
        }

        // Anything else is refused, and the tip tells an empty hand apart from a wrong item.
        playLocked(world, lowerPos);
        if (dev.mapselect.item.KeycardItem.isKeycard(stack)) {
            sendLiteralTip(player, "Keycard declined");
        } else {
            sendTip(player, stack.method_7960() ? "tip.door.requires_key" : "tip.door.requires_different_key");
        }
        return class_1269.field_21466;
    }

    /**
     * Toggles a door and, when present, the adjacent lower half of the opposite door.
     */
    public static void toggleDoor(class_2680 state, class_1937 world, LargeWoodDoorBlockEntity doorBlockEntity,
            class_2338 lowerPos) {
        // The clicked door and its neighbor pass different flags to toggle; what that flag changes
        // is decided inside the entity's toggle.
        doorBlockEntity.toggle(false);

        LargeWoodDoorBlockEntity otherDoor = getNeighborDoorEntity(state, world, lowerPos);
        if (otherDoor != null) {
            otherDoor.toggle(true);
        }
    }

    public static @Nullable LargeWoodDoorBlockEntity getNeighborDoorEntity(class_2680 state, class_1937 world,
            class_2338 lowerPos) {
        // A null state or world, or a state without FACING, has no partner.
        if (state == null || world == null || !state.method_28498(FACING)) {
            return null;
        }
        class_2350 facing = state.method_11654(FACING);
        // Tries the clockwise side first, then the counterclockwise side; for a north-facing door
        // that is the lower block to the east, then the west.
        LargeWoodDoorBlockEntity otherDoor = getNeighborDoorEntity(state, world, lowerPos, facing.method_10170());
        return otherDoor != null ? otherDoor : getNeighborDoorEntity(state, world, lowerPos, facing.method_10160());
    }

    private static @Nullable LargeWoodDoorBlockEntity getNeighborDoorEntity(class_2680 state, class_1937 world,
            class_2338 lowerPos, class_2350 side) {
        class_2350 facing = state.method_11654(FACING);
        class_2338 neighborPos = lowerPos.method_10093(side);
        class_2680 neighborState = world.method_8320(neighborPos);
        // A neighbor counts only if it is the same block, is a lower part and faces the opposite
        // way; for example, a north-facing door pairs with a south-facing one beside it.
        if (!neighborState.method_27852(state.method_26204())
                || neighborState.method_11654(PART) != LargeDoorPart.LOWER
                || neighborState.method_11654(FACING) != facing.method_10153()) {
            return null;
        }

        class_2586 neighborBlockEntity = world.method_8321(neighborPos);
        return neighborBlockEntity instanceof LargeWoodDoorBlockEntity door ? door : null;
    }

    private static boolean matchesDoorPart(class_2680 state, LargeDoorPart part) {
        return state.method_26204() instanceof LargeWoodDoorBlock && state.method_11654(PART) == part;
    }

    /**
     * Steps down by the part's offsetFromLower, which must match where method_9567 places each
     * part: middle one block up, upper two.
     */
    private static class_2338 lowerPos(class_2680 state, class_2338 pos) {
        return pos.method_10087(state.method_11654(PART).offsetFromLower());
    }

    private static class_265 getDoorShape(class_2680 state) {
        class_265[][] shapes = state.method_11654(OPEN) ? OPEN_SHAPES : CLOSED_SHAPES;
        // Uses the same facing-index and ordinal layout that createDoorShapes fills.
        return shapes[state.method_11654(FACING).method_10161()][state.method_11654(PART).ordinal()];
    }

    private static class_265[][] createDoorShapes(boolean open) {
        // Four rows, one per horizontal direction, each with one shape per part.
        class_265[][] shapes = new class_265[4][LargeDoorPart.values().length];
        for (class_2350 facing : class_2350.class_2353.field_11062) {
            class_2350 slide = openSlideDirection(facing);
            // Open shapes shift 14 pixels along the slide direction. For a north-facing door that
            // is east, so the panel's x range 0 to 16 becomes 14 to 30, reaching into the next
            // block.
            double dx = open ? slide.method_10148() * OPEN_SLIDE_PIXELS : 0.0D;
            double dz = open ? slide.method_10165() * OPEN_SLIDE_PIXELS : 0.0D;
            // A door facing along X gets a panel thin in X (pixels 7 to 9) spanning the full Z;
            // otherwise the panel is thin in Z and spans the full X.
            boolean panelOnXAxis = facing.method_10166() == class_2350.class_2351.field_11048;

            for (LargeDoorPart part : LargeDoorPart.values()) {
                // Each part's shape is the whole door expressed relative to that part. At offset
                // 1, y runs from -16 to 32 pixels, so every part outlines all three blocks.
                double yMin = -16.0D * part.offsetFromLower();
                double yMax = yMin + 48.0D;
                shapes[facing.method_10161()][part.ordinal()] = panelOnXAxis
                        ? class_2248.method_9541(7.0D + dx, yMin, 0.0D + dz, 9.0D + dx, yMax, 16.0D + dz)
                        : class_2248.method_9541(0.0D + dx, yMin, 7.0D + dz, 16.0D + dx, yMax, 9.0D + dz);
            }
        }
        return shapes;
    }

    public static class_2350 openSlideDirection(class_2350 facing) {
        // The slide direction is the facing rotated clockwise, the same side getNeighborDoorEntity
        // checks first.
        return facing.method_10170();
    }

    private static void removeOtherPartsWithoutDrops(class_1937 world, class_2338 lowerPos, class_2338 exceptPos) {
        // Visits all three positions and skips exceptPos. Only blocks that are still this door
        // type are set to air, using flag 50 rather than the 3 used at placement.
        for (LargeDoorPart part : new LargeDoorPart[] { LargeDoorPart.UPPER, LargeDoorPart.MIDDLE, LargeDoorPart.LOWER }) {
            class_2338 partPos = lowerPos.method_10086(part.offsetFromLower());
            if (partPos.equals(exceptPos)) {
                continue;
            }
            class_2680 partState = world.method_8320(partPos);
            if (partState.method_26204() instanceof LargeWoodDoorBlock) {
                world.method_8652(partPos, class_2246.field_10124.method_9564(), 50);
            }
        }
    }

    private static boolean keyMatches(class_1799 stack, String keyName) {
        // Keycards never match as plain keys.
        if (dev.mapselect.item.KeycardItem.isKeycard(stack)) {
            return false;
        }
        // An item with no lore, or with empty lore, never matches.
        class_9290 lore = stack.method_57824(class_9334.field_49632);
        return lore != null && !lore.comp_2400().isEmpty()
                && lore.comp_2400().getFirst().getString().equals(keyName);
    }

    private static void playLocked(class_1937 world, class_2338 pos) {
        // Plays at the horizontal center of the lower block, one block up. The null player
        // argument excludes no one, so the clicker hears it too.
        world.method_43128(null,
                pos.method_10263() + 0.5D,
                pos.method_10264() + 1.0D,
                pos.method_10260() + 0.5D,
                WatheSounds.BLOCK_DOOR_LOCKED,
                class_3419.field_15245,
                1.0F,
                1.0F);
    }

    private static void sendTip(class_1657 player, String translationKey) {
        // Tips reach only server players, as a translatable overlay message rather than a chat
        // line.
        if (player instanceof class_3222 serverPlayer) {
            serverPlayer.method_7353(class_2561.method_43471(translationKey), true);
        }
    }

    private static void sendLiteralTip(class_1657 player, String message) {
        if (player instanceof class_3222 serverPlayer) {
            // Like sendTip, but with literal red text.
            serverPlayer.method_7353(class_2561.method_43470(message).method_27692(class_124.field_1061), true);
        }
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Rotation and mirroring change only FACING; the open state and the part are kept.
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // All three properties must be registered here for the constructor and placement code to
        // set them.
        builder.method_11667(FACING, OPEN, PART);
    }
}
