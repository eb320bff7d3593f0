/*
 * Describes a rectangular wall of leaderboard blocks that all face one way, found by scanning
 * outward from one block. find locates the bottom-left origin and measures width and height. The
 * record then maps world hit positions to panel-local coordinates and can push one category and
 * offset to every block entity in the rectangle.
 */
package dev.mapselect.block;

import dev.mapselect.leaderboard.LeaderboardCategory;
import dev.mapselect.registry.MapSelectBlocks;

import java.util.function.Consumer;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2769;

public record LeaderboardPanel(class_2338 origin, int width, int height, class_2350 facing) {
    public static final int MAX_WIDTH = 16;
    public static final int MAX_HEIGHT = 16;

    /**
     * A null origin becomes the zero position, and width and height are clamped to 1..16, so 0
     * becomes 1 and 20 becomes 16. A null or vertical facing falls back to north.
     */
    public LeaderboardPanel {
        origin = origin == null ? class_2338.field_10980 : origin.method_10062();
        width = Math.max(1, Math.min(MAX_WIDTH, width));
        height = Math.max(1, Math.min(MAX_HEIGHT, height));
        facing = facing == null || facing.method_10166() == class_2350.class_2351.field_11052
                ? class_2350.field_11043
                : facing;
    }

    public static LeaderboardPanel find(class_1937 world, class_2338 pos) {
        if (world == null || pos == null) {
            return null;
        }

        class_2680 origin = world.method_8320(pos);
        if (!origin.method_27852(MapSelectBlocks.LEADERBOARD)) {
            return null;
        }

        class_2350 facing = (class_2350) origin.method_11654((class_2769) LeaderboardBlock.FACING);
        class_2350 right = facing.method_10170();
        // Walk left to the first block of the row
        class_2338 leftCursor = pos.method_10062();
        // At most 15 steps are taken to the left, so the row start stays within one maximum width
        // of the starting block.
        for (int i = 1; i < MAX_WIDTH; i++) {
            class_2338 next = leftCursor.method_10093(right.method_10153());
            if (!matches(world, next, facing)) {
                break;
            }
            leftCursor = next;
        }

        // Width is counted rightward from the row start. For a 3-wide, 2-tall wall entered at its
        // top middle, the scan goes one step left, finds width 3, goes one row down, then counts
        // height 2.
        int width = 1;
        while (width < MAX_WIDTH && matches(world, leftCursor.method_10079(right, width), facing)) {
            width++;
        }

        // Walk down while whole rows of the same width continue
        class_2338 bottomOrigin = leftCursor;
        for (int i = 1; i < MAX_HEIGHT; i++) {
            class_2338 below = bottomOrigin.method_10074();
            // A lower row counts only if all width blocks under the origin column match, so a
            // shorter row stops the walk.
            if (!completeRow(world, below, right, width, facing)) {
                break;
            }
            bottomOrigin = below;
        }

        int height = 1;
        while (height < MAX_HEIGHT && completeRow(world, bottomOrigin.method_10086(height), right, width, facing)) {
            height++;
        }

        return new LeaderboardPanel(bottomOrigin, width, height, facing);
    }

    public class_2350 right() {
        return facing.method_10170();
    }

    public boolean isOrigin(class_2338 pos) {
        return origin.equals(pos);
    }

    public LeaderboardBlockEntity controller(class_1937 world) {
        return world != null && world.method_8321(origin) instanceof LeaderboardBlockEntity leaderboard
                ? leaderboard
                : null;
    }

    /**
     * world must be non-null because the lambda reads from it. Each entity skips the write when
     * its values are unchanged.
     */
    public void applyDisplay(class_1937 world, LeaderboardCategory category, int scrollOffset) {
        forEach(pos -> {
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntity instanceof LeaderboardBlockEntity leaderboard) {
                leaderboard.setDisplay(category, scrollOffset);
            }
        });
    }

    /**
     * Visits the bottom row first, left to right along right(), then each row above it.
     */
    public void forEach(Consumer<class_2338> action) {
        if (action == null) {
            return;
        }
        class_2350 right = right();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                action.accept(origin.method_10079(right, x).method_10086(y));
            }
        }
    }

    /**
     * Returns the distance in blocks along right() from the panel's left edge. When right points
     * toward negative X or Z, that edge is the origin block's far face, hence 1.0 minus. For
     * example, with right pointing west, origin x 10 and hit x 9.25, the result is 1.75.
     */
    public double horizontalCoordinate(class_243 hitPos) {
        double x = hitPos.field_1352 - origin.method_10263();
        double z = hitPos.field_1350 - origin.method_10260();
        class_2350 right = right();
        if (right.method_10148() > 0) {
            return x;
        }
        if (right.method_10148() < 0) {
            return 1.0 - x;
        }
        if (right.method_10165() > 0) {
            return z;
        }
        return 1.0 - z;
    }

    /**
     * Mirrors the horizontal coordinate: with width 3, a value of 0.5 becomes 2.5.
     */
    public double screenHorizontalCoordinate(class_243 hitPos) {
        return width - horizontalCoordinate(hitPos);
    }

    public double verticalCoordinate(class_243 hitPos) {
        return hitPos.field_1351 - origin.method_10264();
    }

    private static boolean completeRow(class_1937 world, class_2338 start, class_2350 right, int width, class_2350 facing) {
        for (int x = 0; x < width; x++) {
            if (!matches(world, start.method_10079(right, x), facing)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A block belongs to the panel only if it is a leaderboard with the same facing, so
     * neighbouring boards that face another way are not merged in.
     */
    private static boolean matches(class_1937 world, class_2338 pos, class_2350 facing) {
        class_2680 state = world.method_8320(pos);
        return state.method_27852(MapSelectBlocks.LEADERBOARD) && state.method_11654((class_2769) LeaderboardBlock.FACING) == facing;
    }
}
