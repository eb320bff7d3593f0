package dev.mapselect.item;

import dev.doctor4t.wathe.block.property.OrnamentShape;
import dev.mapselect.block.FusedOrnamentBlock;
import dev.mapselect.block.FusedOrnamentBlockEntity;
import dev.mapselect.registry.MapSelectBlocks;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2318;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3965;

/**
 * An ornament that can be fused onto a block's side instead of standing on its own: used while
 * sneaking, it turns the clicked block into a fused ornament block that keeps the block as its
 * base; on a fused block it adds an ornament to a free side. The ornament id is the ledge id.
 */
public class FusedOrnamentItem extends FusedLedgeItem {
    public FusedOrnamentItem(class_2248 block, class_1792.class_1793 settings, class_2960 ornamentId) {
        super(block, settings, ornamentId);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1657 player = context.method_8036();
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        class_2680 state = world.method_8320(pos);
        if (player != null && player.method_21823()
                && (state.method_27852(MapSelectBlocks.FUSED_ORNAMENTED_BLOCK) || FusedOrnamentBlock.canDecorate(state, world, pos))) {
            return placeOrMerge(context.method_8041(), state, world, pos, player,
                    new class_3965(context.method_17698(), context.method_8038(), pos, false));
        }
        return super.method_7884(context);
    }

    /**
     * Fuses this ornament onto the side that was hit: FAIL when that side already holds one, PASS
     * when the block cannot carry ornaments. The shape comes from where the face was hit.
     */
    public class_1269 placeOrMerge(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        class_2350 side = hit.method_17780();
        OrnamentShape shape = FusedOrnamentBlock.shapeFromHit(faceHit(hit, pos), false);
        boolean fused = state.method_27852(MapSelectBlocks.FUSED_ORNAMENTED_BLOCK);
        if (fused) {
            if (!(world.method_8321(pos) instanceof FusedOrnamentBlockEntity entity) || entity.getDecoration(side) != null) {
                return class_1269.field_5814;
            }
        } else if (!FusedOrnamentBlock.canDecorate(state, world, pos)) {
            return class_1269.field_5811;
        }
        if (!world.field_9236) {
            if (!fused) {
                world.method_8652(pos, MapSelectBlocks.FUSED_ORNAMENTED_BLOCK.method_9564()
                        .method_11657(class_2318.field_10927, side)
                        .method_11657(FusedOrnamentBlock.SHAPE, shape), 3);
            }
            if (world.method_8321(pos) instanceof FusedOrnamentBlockEntity entity) {
                if (!fused) entity.setBaseState(state);
                entity.addDecoration(side, new FusedOrnamentBlockEntity.Decoration(getLedgeId(), shape));
                entity.sync();
            }
            if (player == null || !player.method_7337()) stack.method_7934(1);
        }
        return class_1269.method_29236(world.field_9236);
    }

    /**
     * Where the face was hit, as 0..1 across it (x) and up it (y).
     */
    private static class_241 faceHit(class_3965 hit, class_2338 pos) {
        class_243 local = hit.method_17784().method_1020(class_243.method_24954(pos));
        return switch (hit.method_17780().method_10166()) {
            case field_11048 -> new class_241((float) local.field_1350, (float) local.field_1351);
            case field_11051 -> new class_241((float) local.field_1352, (float) local.field_1351);
            default -> new class_241((float) local.field_1352, (float) local.field_1350);
        };
    }
}
