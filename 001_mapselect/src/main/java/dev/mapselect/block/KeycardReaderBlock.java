/*
 * Wall-mounted reader block that opens or closes a linked door when a player uses it with a
 * matching keycard. A player who has a pending door selection and is allowed to assign links the
 * reader by using it. That stores the door position, key name and tier in
 * KeycardReaderBlockEntity. Later uses on the server compare the main-hand card's key name and
 * tier with that stored link. Then toggleLinkedDoor looks up the door and hands off to the large
 * or small door toggle, and accepted, jammed or declined results are reported with a sound at the
 * reader and an action-bar message.
 */
package dev.mapselect.block;

import com.mojang.serialization.MapCodec;

import dev.doctor4t.wathe.block.SmallDoorBlock;
import dev.doctor4t.wathe.block_entity.DoorBlockEntity;
import dev.doctor4t.wathe.block_entity.SmallDoorBlockEntity;
import dev.doctor4t.wathe.index.WatheSounds;
import dev.mapselect.item.KeycardItem;

import net.minecraft.class_124;
import net.minecraft.class_1269;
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
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

public class KeycardReaderBlock extends class_2237 {
    /**
     * Codec built from the settings-only constructor and handed out by method_53969.
     */
    private static final MapCodec<KeycardReaderBlock> CODEC = class_2237.method_54094(KeycardReaderBlock::new);
    /**
     * FACING holds only the four horizontal directions, which is why placement on a top or bottom
     * face is refused.
     */
    public static final class_2753 FACING = class_2741.field_12481;
    /**
     * Boxes are in sixteenths of a block and each sits against the face opposite FACING, where the
     * supporting block is; for example NORTH_SHAPE spans z 13.75 to 16, the south edge of the
     * cell.
     */
    private static final class_265 NORTH_SHAPE = class_2248.method_9541(5.5, 0.75, 13.75, 11.5, 8.75, 16.0);
    private static final class_265 SOUTH_SHAPE = class_2248.method_9541(4.5, 0.75, 0.0, 10.5, 8.75, 2.25);
    private static final class_265 EAST_SHAPE = class_2248.method_9541(0.0, 0.75, 5.5, 2.25, 8.75, 11.5);
    private static final class_265 WEST_SHAPE = class_2248.method_9541(13.75, 0.75, 4.5, 16.0, 8.75, 10.5);

    public KeycardReaderBlock(class_4970.class_2251 settings) {
        super(settings);
        // Default state faces north, so a state made without a placement context still has a valid
        // facing.
        this.method_9590((class_2680)((class_2680)this.field_10647.method_11664()).method_11657(FACING, class_2350.field_11043));
    }

    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Nullable
    public class_2680 method_9605(class_1750 ctx) {
        // The clicked face becomes FACING, so the reader looks away from the block it was placed
        // against.
        class_2350 side = ctx.method_8038();
        // Returning null cancels placement; vertical faces have no FACING value.
        if (side.method_10166() == class_2350.class_2351.field_11052) {
            return null;
        } else {
            class_2680 state = (class_2680)this.method_9564().method_11657(FACING, side);
            // Placement also fails unless method_9558 finds a solid face on the block behind.
            return state.method_26184(ctx.method_8045(), ctx.method_8037()) ? state : null;
        }
    }

    @Nullable
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new KeycardReaderBlockEntity(pos, state);
    }

    @Nullable
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        return null;
    }

    /**
     * Renders the block model; a block with an entity would otherwise draw nothing by default.
     */
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    /**
     * Outline and collision share the same thin facing-dependent box, so what is selected is what
     * blocks movement.
     */
    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return shapeFor((class_2350)state.method_11654(FACING));
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return shapeFor((class_2350)state.method_11654(FACING));
    }

    /**
     * Support rule: the block one step opposite FACING must present a full solid face toward the
     * reader. Example: FACING north puts the support at pos.south(), checked on its north face.
     */
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        class_2350 facing = (class_2350)state.method_11654(FACING);
        class_2338 supportPos = pos.method_10093(facing.method_10153());
        return world.method_8320(supportPos).method_26206(world, supportPos, facing);
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        // Only a change on the support side can remove the reader, and only if method_9558 now
        // fails, in which case the state becomes air; updates from other sides keep it.
        return direction == ((class_2350)state.method_11654(FACING)).method_10153() && !state.method_26184(world, pos) ? class_2246.field_10124.method_9564() : super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Without the reader's entity the use passes on to other handlers.
        if (!(world.method_8321(pos) instanceof KeycardReaderBlockEntity reader)) {
            return class_1269.field_5811;
        } else if (world.field_9236) {
            return class_1269.field_5812;
        } else if (!(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_21466;
        } else {
            // Linking comes before any card check, even if a keycard is held; clearing the pending
            // door afterwards makes the next use test cards instead of relinking.
            KeycardItem.PendingDoor pendingDoor = KeycardItem.pendingDoor(serverPlayer, world);
            if (pendingDoor != null && KeycardItem.canAssign(serverPlayer)) {
                reader.link(pendingDoor.doorPos(), pendingDoor.keyName(), pendingDoor.tier());
                KeycardItem.clearPendingDoor(serverPlayer);
                serverPlayer.method_7353(class_2561.method_43470("Keycard reader linked to " + pendingDoor.tier().displayName() + " '" + pendingDoor.keyName() + "'.").method_27692(class_124.field_1075), true);
                return class_1269.field_21466;
            } else {
                class_1799 stack = player.method_6047();
                // A non-keycard passes, leaving the use to other behaviour.
                if (!KeycardItem.isKeycard(stack)) {
                    return class_1269.field_5811;
                } else {
                    String cardKeyName = KeycardItem.keyName(stack);
                    if (cardKeyName.isBlank()) {
                        decline(world, pos, serverPlayer, "Keycard declined");
                        return class_1269.field_21466;
                    } else if (reader.linkedDoorPos() == null || reader.keyName().isBlank() || reader.keycardTier() == null) {
                        decline(world, pos, serverPlayer, "Keycard reader is not linked");
                        return class_1269.field_21466;
                    } else if (!cardKeyName.equals(reader.keyName()) || KeycardItem.tier(stack) != reader.keycardTier()) {
                        decline(world, pos, serverPlayer, "Keycard declined");
                        return class_1269.field_21466;
                    } else {
                        // Only SUCCESS plays the key sound; JAMMED uses the locked sound with the
                        // door's own jammed tip.
                        KeycardReaderBlock.DoorToggleResult toggleResult = toggleLinkedDoor(world, reader);
                        if (toggleResult == KeycardReaderBlock.DoorToggleResult.SUCCESS) {
                            world.method_43128(null, (double)pos.method_10263() + 0.5, (double)pos.method_10264() + 0.5, (double)pos.method_10260() + 0.5, WatheSounds.ITEM_KEY_DOOR, class_3419.field_15245, 1.0F, 1.0F);
                            serverPlayer.method_7353(class_2561.method_43470("Keycard accepted").method_27692(class_124.field_1060), true);
                        } else if (toggleResult == KeycardReaderBlock.DoorToggleResult.JAMMED) {
                            world.method_43128(null, (double)pos.method_10263() + 0.5, (double)pos.method_10264() + 0.5, (double)pos.method_10260() + 0.5, WatheSounds.BLOCK_DOOR_LOCKED, class_3419.field_15245, 1.0F, 1.0F);
                            serverPlayer.method_7353(class_2561.method_43471("tip.door.jammed").method_27692(class_124.field_1061), true);
                        } else {
                            // DECLINED from the door's own key check shares the generic message;
                            // only MISSING says the door cannot be found.
                            decline(
                                    world,
                                    pos,
                                    serverPlayer,
                                    toggleResult == KeycardReaderBlock.DoorToggleResult.MISSING ? "Keycard reader cannot find its door" : "Keycard declined"
                            );
                        }

                        return class_1269.field_21466;
                    }
                }
            }
        }
    }

    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Rotation turns FACING with the structure so the reader stays on the same support.
        return (class_2680)state.method_11657(FACING, rotation.method_10503((class_2350)state.method_11654(FACING)));
    }

    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // Mirroring is expressed as the rotation that the mirror applies to the current facing.
        return state.method_26186(mirror.method_10345((class_2350)state.method_11654(FACING)));
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{FACING});
    }

    /**
     * Resolves the linked door and toggles it, checking in order: door found and not blasted, not
     * jammed, key accepted, then a known door kind.
     */
    private static KeycardReaderBlock.DoorToggleResult toggleLinkedDoor(class_1937 world, KeycardReaderBlockEntity reader) {
        DoorBlockEntity door = KeycardItem.findDoor(world, reader.linkedDoorPos());
        // A null lookup fails the instanceof test, so a missing door and a blasted door both give
        // MISSING.
        if (door instanceof DoorBlockEntity && !door.isBlasted()) {
            if (door.isJammed()) {
                return KeycardReaderBlock.DoorToggleResult.JAMMED;
            } else {
                String doorKey = KeycardItem.sanitizeKeyName(door.getKeyName());
                // A door with a blank key accepts any linked reader; a keyed door must carry the
                // same sanitized name as the reader.
                if (!doorKey.isBlank() && !doorKey.equals(reader.keyName())) {
                    return KeycardReaderBlock.DoorToggleResult.DECLINED;
                } else {
                    // The toggle uses the found entity's own position and current block state.
                    class_2338 doorPos = door.method_11016();
                    class_2680 doorState = world.method_8320(doorPos);
                    // Large doors are tested before small ones; any other door entity type reports
                    // MISSING.
                    if (door instanceof LargeWoodDoorBlockEntity largeDoor) {
                        LargeWoodDoorBlock.toggleDoor(doorState, world, largeDoor, doorPos);
                        return KeycardReaderBlock.DoorToggleResult.SUCCESS;
                    } else if (door instanceof SmallDoorBlockEntity smallDoor) {
                        SmallDoorBlock.toggleDoor(doorState, world, smallDoor, doorPos);
                        return KeycardReaderBlock.DoorToggleResult.SUCCESS;
                    } else {
                        return KeycardReaderBlock.DoorToggleResult.MISSING;
                    }
                }
            }
        } else {
            return KeycardReaderBlock.DoorToggleResult.MISSING;
        }
    }

    private static void decline(class_1937 world, class_2338 pos, class_3222 player, String message) {
        // Locked sound plays at the reader's centre and the message goes to the action bar in red.
        world.method_43128(null, (double)pos.method_10263() + 0.5, (double)pos.method_10264() + 0.5, (double)pos.method_10260() + 0.5, WatheSounds.BLOCK_DOOR_LOCKED, class_3419.field_15245, 1.0F, 1.0F);
        player.method_7353(class_2561.method_43470(message).method_27692(class_124.field_1061), true);
    }

    private static class_265 shapeFor(class_2350 facing) {
        return switch (facing) {
            case field_11035 -> SOUTH_SHAPE;
            case field_11034 -> EAST_SHAPE;
            case field_11039 -> WEST_SHAPE;
            // North is the fallback; placement never stores a vertical facing.
            default -> NORTH_SHAPE;
        };
    }

    /**
     * Outcome of toggleLinkedDoor that the use handler turns into a sound and message.
     */
    private static enum DoorToggleResult {
        SUCCESS,
        MISSING,
        JAMMED,
        DECLINED;
    }
}
