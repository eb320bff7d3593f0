/*
 * Leaderboard block whose adjacent segments form a panel, paged through categories by clicking
 * arrow zones on the panel's front. When a segment is placed on the server, it first copies the
 * category and scroll offset of a same-facing neighbor. The panel's controller then applies its
 * own selection across the panel. A click resolves the panel and tests the hit point against the
 * two arrow strips. On the server it then asks LeaderboardManager to move the category one step
 * back or forward.
 */
package dev.mapselect.block;

import com.mojang.serialization.MapCodec;

import dev.mapselect.leaderboard.LeaderboardManager;
import dev.mapselect.registry.MapSelectBlocks;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public final class LeaderboardBlock extends class_2237 {
    private static final MapCodec<LeaderboardBlock> CODEC = LeaderboardBlock.method_54094(LeaderboardBlock::new);
    public static final class_2753 FACING = class_2741.field_12481;

    /**
     * Arrow hot zones in panel coordinates: 0.45 wide at each horizontal end and 0.30 tall from
     * the vertical origin.
     */
    private static final double ARROW_WIDTH = 0.45D;
    private static final double ARROW_HEIGHT = 0.30D;

    public LeaderboardBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 ctx) {
        // The board is turned to face the placing player.
        return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new LeaderboardBlockEntity(pos, state);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        // Rendered with its normal block model.
        return class_2464.field_11458;
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 itemStack) {
        super.method_9567(world, pos, state, placer, itemStack);

        if (world.field_9236) {
            return;
        }

        // Copy the display selection of an adjacent leaderboard so new segments join the panel
        // already in sync.
        class_2350 facing = state.method_11654(FACING);
        LeaderboardBlockEntity source = adjacentController(world, pos, facing);
        // Only the first neighbor adjacentController finds is copied, and nothing is copied if the
        // new block has no leaderboard entity.
        if (source != null && world.method_8321(pos) instanceof LeaderboardBlockEntity placed) {
            placed.setDisplay(source.category(), source.scrollOffset());
        }

        // Re-apply the panel controller's display across the whole panel.
        LeaderboardPanel panel = LeaderboardPanel.find(world, pos);
        // When the panel has a controller, its selection is applied after the copy and therefore
        // wins.
        LeaderboardBlockEntity controller = panel == null ? null : panel.controller(world);
        if (panel != null && controller != null) {
            panel.applyDisplay(world, controller.category(), controller.scrollOffset());
        }
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        LeaderboardPanel panel = LeaderboardPanel.find(world, pos);
        // Only clicks on an arrow zone are handled; any other click passes so normal use can
        // proceed.
        int direction = arrowDirection(panel, hit);
        if (direction == 0) {
            return class_1269.field_5811;
        }
        // The client reports success so the hand swings; the category change happens on the
        // server.
        if (world.field_9236) {
            return class_1269.field_5812;
        }
        if (panel != null && player instanceof class_3222 serverPlayer) {
            LeaderboardManager.changeCategory(serverPlayer, panel, direction);
            // The click sound is pitched lower for back (0.92) than for forward (1.08).
            world.method_8396(null, pos, class_3417.field_15015.comp_349(), class_3419.field_15245, 0.45F,
                    direction < 0 ? 0.92F : 1.08F);
        }
        return class_1269.field_5812;
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    private static int arrowDirection(LeaderboardPanel panel, class_3965 hit) {
        // Hits on any face other than the panel's front are ignored.
        if (panel == null || hit == null || hit.method_17780() != panel.facing()) {
            return 0;
        }
        double vertical = panel.verticalCoordinate(hit.method_17784());
        if (vertical < 0.0D || vertical > ARROW_HEIGHT) {
            return 0;
        }
        double horizontal = panel.screenHorizontalCoordinate(hit.method_17784());
        // The left zone gives -1 and the right zone +1; on a panel 3 wide, a hit at 2.7 is past
        // 2.55 and pages forward. On a panel narrower than 0.9 the zones overlap, and the left one
        // wins because it is tested first.
        if (horizontal >= 0.0D && horizontal <= ARROW_WIDTH) {
            return -1;
        }
        if (horizontal >= panel.width() - ARROW_WIDTH && horizontal <= panel.width()) {
            return 1;
        }
        return 0;
    }

    private static LeaderboardBlockEntity adjacentController(class_1937 world, class_2338 pos, class_2350 facing) {
        class_2350 right = facing.method_10170();
        // Checks right, left, above, then below, and returns the first same-facing leaderboard
        // that has its block entity; this is merely a neighbor, not necessarily the panel's
        // controller.
        for (class_2350 direction : new class_2350[] { right, right.method_10153(), class_2350.field_11036, class_2350.field_11033 }) {
            class_2338 neighborPos = pos.method_10093(direction);
            class_2680 neighborState = world.method_8320(neighborPos);
            if (neighborState.method_27852(MapSelectBlocks.LEADERBOARD)
                    && neighborState.method_11654(FACING) == facing
                    && world.method_8321(neighborPos) instanceof LeaderboardBlockEntity leaderboard) {
                return leaderboard;
            }
        }
        return null;
    }
}
