/*
 * Defines a block that stands in for another block with ornaments attached.
 * FusedOrnamentBlockEntity keeps the underlying base block state and a map from side to
 * Decoration, where each Decoration holds an ornament id and a shape. Almost every shape,
 * hardness, redstone, survival, neighbour-update and entity-contact hook reads that base state
 * through getBaseState and forwards to it, falling back to super or a default when no such entity
 * is present. Item use either sends a FusedOrnamentItem to placeOrMerge or forwards to the base
 * block through AbstractBlockInvoker. removeOrnament takes one decoration off, then reshapes the
 * block state to a remaining decoration or restores the base state when none are left.
 */
package dev.mapselect.block;

import com.mojang.serialization.MapCodec;

import dev.doctor4t.wathe.block.property.OrnamentShape;
import dev.doctor4t.wathe.index.WatheProperties;
import dev.doctor4t.wathe.mixin.AbstractBlockInvoker;
import dev.mapselect.item.FusedOrnamentItem;
import dev.mapselect.registry.MapSelectBlocks;

import java.util.List;

import net.minecraft.class_10;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2318;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_241;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2754;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_8567;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

public class FusedOrnamentBlock extends class_2237 {
    /**
     * Uses the same property object as WatheProperties so the ornament shape values match; it is
     * registered beside class_2318.field_10927 in method_9515.
     */
    public static final class_2754<OrnamentShape> SHAPE = WatheProperties.ORNAMENT_SHAPE;

    public FusedOrnamentBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default state uses class_2350.field_11043 with the CENTER shape; removeOrnament
        // later rewrites both properties from whichever decoration remains.
        this.method_9590(this.method_9564()
                .method_11657(class_2318.field_10927, class_2350.field_11043)
                .method_11657(SHAPE, OrnamentShape.CENTER));
    }


    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return null;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // The entity must exist for the block to act as its base, because getBaseState returns
        // null without it.
        return new FusedOrnamentBlockEntity(pos, state);
    }


    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }


    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Any item other than a FusedOrnamentItem either stops at field_47731 (any class_1747) or
        // is forwarded to the base block's item-use handler with the base state in place of this
        // one.
        if (!(stack.method_7909() instanceof FusedOrnamentItem)) {
            if (stack.method_7909() instanceof class_1747) return class_9062.field_47731;
            var baseState = getBaseState(world, pos);
            if (baseState == null) return class_9062.field_47731;
            return ((AbstractBlockInvoker) baseState.method_26204()).wathe$invokeOnUseWithItem(stack, baseState, world, pos, player, hand, hit);
        }

        // A FusedOrnamentItem places or merges its ornament into this block; a method_23665 result
        // maps to field_47728, anything else to field_47733.
        var result = ((FusedOrnamentItem) stack.method_7909()).placeOrMerge(stack, state, world, pos, player, hit);
        return result.method_23665() ? class_9062.field_47728 : class_9062.field_47733;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Only a method_7337 player who is method_21823 with an empty method_6047 stack removes an
        // ornament here, using the clicked side and no preferred id; every other use goes to the
        // base block.
        if (player.method_7337() && player.method_21823() && player.method_6047().method_7960()) return removeOrnament(state, world, pos, player, hit.method_17780(), null);
        var baseState = getBaseState(world, pos);
        if (baseState == null) return class_1269.field_5811;
        return ((AbstractBlockInvoker) baseState.method_26204()).wathe$invokeOnUse(baseState, world, pos, player, hit);
    }

    public static class_1269 removeOrnament(class_2680 state, class_1937 world, class_2338 pos, @Nullable class_1657 player, class_2350 hitSide, @Nullable class_2960 preferredOrnamentId) {
        // A non-null player must pass method_7337; a null player skips this check.
        if (player != null && !player.method_7337()) return class_1269.field_5811;
        if (!(world.method_8321(pos) instanceof FusedOrnamentBlockEntity entity)) return class_1269.field_5811;

        class_2350 side = hitSide;
        // Chooses the decoration in three steps: the clicked side first, then the first entry
        // whose ornament id equals preferredOrnamentId, then, with no preferred id and exactly one
        // decoration, that single one. Example: with only a decoration on one side and a click on
        // another side, the single-entry step picks it.
        var decoration = entity.getDecoration(side);
        if (preferredOrnamentId != null && (decoration == null || !preferredOrnamentId.equals(decoration.ornamentId()))) {
            var match = entity.getDecorations().entrySet().stream()
                    .filter(entry -> preferredOrnamentId.equals(entry.getValue().ornamentId()))
                    .findFirst()
                    .orElse(null);
            if (match != null) {
                side = match.getKey();
                decoration = match.getValue();
            }
        }
        if (decoration == null && preferredOrnamentId == null && entity.getDecorations().size() == 1) {
            var entry = entity.getDecorations().entrySet().iterator().next();
            side = entry.getKey();
            decoration = entry.getValue();
        }
        // With a preferred id, a decoration of a different ornament is never removed, even if one
        // sits on the clicked side.
        if (preferredOrnamentId != null && (decoration == null || !preferredOrnamentId.equals(decoration.ornamentId()))) {
            return class_1269.field_5811;
        }
        if (decoration == null) return class_1269.field_5811;

        if (!world.field_9236) {
            var baseState = entity.getBaseState();
            var removed = decoration;
            // The decoration is captured as removed before removeDecoration, so it can still be
            // dropped afterwards.
            entity.removeDecoration(side);
            if (entity.hasDecorations()) {
                var entry = entity.getDecorations().entrySet().iterator().next();
                // The remaining first entry supplies the new class_2318.field_10927 value and
                // SHAPE. After method_8652 the entity is fetched again from the world before sync,
                // rather than reusing the earlier reference.
                world.method_8652(pos, state.method_11657(class_2318.field_10927, entry.getKey())
                        .method_11657(SHAPE, entry.getValue().shape()), 3);
                if (world.method_8321(pos) instanceof FusedOrnamentBlockEntity synced) synced.sync();
            } else {
                // With no decorations left, the base block state replaces the fused block.
                world.method_8652(pos, baseState, 3);
            }
            // A non-null player has already passed method_7337 above, so only calls with a null
            // player reach the drop.
            if (player == null || !player.method_7337()) dropDecoration(world, pos, removed);
        }
        return class_1269.method_29236(world.field_9236);
    }

    public static OrnamentShape shapeFromHit(class_241 hit, boolean center) {
        // The two comparisons split the square along its diagonals. With field_1343 0.9 and
        // field_1342 0.5, the sum is 1.4 and the difference 0.4, giving RIGHT; 0.5 and 0.9 give
        // TOP; 0.1 and 0.5 give LEFT; 0.5 and 0.1 give BOTTOM. A center value of true overrides
        // them all.
        boolean topRight = hit.field_1343 + hit.field_1342 > 1.0f;
        boolean bottomRight = hit.field_1343 - hit.field_1342 > 0.0f;
        if (center) return OrnamentShape.CENTER;
        return topRight && bottomRight ? OrnamentShape.RIGHT : topRight ? OrnamentShape.TOP : !bottomRight ? OrnamentShape.LEFT : OrnamentShape.BOTTOM;
    }

    @Override
    public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, @Nullable class_2586 blockEntity, class_1799 tool) {
        // For a non-method_7337 player on a class_3218 world, this drops the base state's loot
        // from class_2248.method_9609 and then one stack for each decoration, before super runs.
        if (!world.field_9236 && !player.method_7337() && blockEntity instanceof FusedOrnamentBlockEntity entity && world instanceof class_3218 serverWorld) {
            for (var drop : class_2248.method_9609(entity.getBaseState(), serverWorld, pos, null, player, tool)) {
                class_2248.method_9577(world, pos, drop);
            }
            for (var decoration : entity.getDecorations().values()) dropDecoration(world, pos, decoration);
        }
        super.method_9556(world, player, pos, state, blockEntity, tool);
    }

    @Override
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        // Returns no drops, because method_9556 produces them explicitly from the base state and
        // the decorations.
        return List.of();
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        var baseState = getBaseState(world, pos);
        return baseState == null ? super.method_9530(state, world, pos, context) : baseState.method_26172(world, pos, context);
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        var baseState = getBaseState(world, pos);
        class_265 baseShape = baseState == null ? super.method_9549(state, world, pos, context) : baseState.method_26194(world, pos, context);
        // The gold ledge shape is added to the base collision shape only when the entity reports
        // hasGoldLedgeCollision.
        if (!hasGoldLedge(world, pos)) return baseShape;
        return class_259.method_1084(baseShape, getFusedGoldLedgeCollisionShape(world, pos, state));
    }

    @Override
    protected class_265 method_25959(class_2680 state, class_1922 world, class_2338 pos) {
        var baseState = getBaseState(world, pos);
        return baseState == null ? super.method_25959(state, world, pos) : baseState.method_26222(world, pos);
    }

    @Override
    protected class_265 method_9584(class_2680 state, class_1922 world, class_2338 pos) {
        var baseState = getBaseState(world, pos);
        return baseState == null ? super.method_9584(state, world, pos) : baseState.method_26224(world, pos);
    }

    @Override
    protected class_265 method_26159(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        var baseState = getBaseState(world, pos);
        return baseState == null ? super.method_26159(state, world, pos, context) : baseState.method_26202(world, pos, context);
    }

    @Override
    protected float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
        var baseState = getBaseState(world, pos);
        return baseState == null ? super.method_9594(state, player, world, pos) : baseState.method_26165(player, world, pos);
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        var baseState = getBaseState(world, pos);
        // With no base state the block always survives; otherwise the base state decides.
        return baseState == null || baseState.method_26184(world, pos);
    }

    @Override
    protected boolean method_9516(class_2680 state, class_10 type) {
        return false;
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        var baseState = getBaseState(world, pos);
        if (baseState == null) return state;
        // The base block reacts to the update and the block entity keeps its new state; the fused state stays.
        var newBaseState = baseState.method_26191(direction, neighborState, world, pos, neighborPos);
        // The reference comparison means the entity is only written and synced when method_26191
        // returns a different state object.
        if (newBaseState != baseState && world.method_8321(pos) instanceof FusedOrnamentBlockEntity entity) {
            entity.setBaseState(newBaseState);
            entity.sync();
        }
        return state;
    }

    @Override
    protected int method_9524(class_2680 state, class_1922 world, class_2338 pos, class_2350 direction) {
        var baseState = getBaseState(world, pos);
        // Without a base state the block gives 0 for this and for method_9603.
        return baseState == null ? 0 : baseState.method_26195(world, pos, direction);
    }

    @Override
    protected int method_9603(class_2680 state, class_1922 world, class_2338 pos, class_2350 direction) {
        var baseState = getBaseState(world, pos);
        return baseState == null ? 0 : baseState.method_26203(world, pos, direction);
    }

    @Override
    protected boolean method_9506(class_2680 state) {
        return true;
    }

    @Override
    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
        var baseState = getBaseState(world, pos);
        if (baseState != null) baseState.method_26178(world, pos, entity);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(class_2318.field_10927, SHAPE);
    }

    @Nullable
    public static class_2680 getBaseState(class_1922 world, class_2338 pos) {
        // Returns null both for a missing block entity and for a block entity of another type, and
        // every caller checks for that.
        return world.method_8321(pos) instanceof FusedOrnamentBlockEntity entity ? entity.getBaseState() : null;
    }

    private static boolean hasGoldLedge(class_1922 world, class_2338 pos) {
        return world.method_8321(pos) instanceof FusedOrnamentBlockEntity entity && entity.hasGoldLedgeCollision();
    }

    private static class_265 getFusedGoldLedgeCollisionShape(class_1922 world, class_2338 pos, class_2680 state) {
        // The FusedOrnamentGeometry fallback is built from this block's own facing and SHAPE when
        // the position has no FusedOrnamentBlockEntity.
        if (world.method_8321(pos) instanceof FusedOrnamentBlockEntity entity) return entity.getGoldLedgeCollisionShape();
        return FusedOrnamentGeometry.goldLedgeCollisionShape(
                state.method_11654(class_2318.field_10927),
                state.method_11654(SHAPE)
        );
    }

    private static void dropDecoration(class_1937 world, class_2338 pos, FusedOrnamentBlockEntity.Decoration decoration) {
        // Drops the ornament's item in a number equal to the shape's count, but never fewer than
        // one; a count of 0 still drops 1.
        class_2248.method_9577(world, pos, new class_1799(
                MapSelectBlocks.itemForOrnament(decoration.ornamentId()),
                Math.max(1, decoration.shape().getCount())
        ));
    }

    public static boolean canDecorate(class_2680 state, class_1937 world, class_2338 pos) {
        // Rejects a method_26215 state, a block that is already fused, and a method_45474 state.
        // It also rejects any position that already has a block entity, since the fused block
        // keeps its base state in its own FusedOrnamentBlockEntity at that position.
        return !state.method_26215()
                && !state.method_27852(MapSelectBlocks.FUSED_ORNAMENTED_BLOCK)
                && !state.method_45474()
                && world.method_8321(pos) == null;
    }
}
