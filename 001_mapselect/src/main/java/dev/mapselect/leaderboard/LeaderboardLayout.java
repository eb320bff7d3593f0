/*
 * Converts a display size in blocks into a pixel canvas, removes fixed header and footer bands to
 * find how many rows fit, and clamps scroll offsets so scrolling stops once the final entry is
 * visible.
 */
package dev.mapselect.leaderboard;

/**
 * Computes safe leaderboard pagination from a display size expressed in blocks.
 */
public final class LeaderboardLayout {
    /** World space represented by one rendered display pixel. */
    public static final float TEXT_SCALE = 0.0125F;
    /** Empty display margin kept on every side. */
    public static final float SCREEN_MARGIN = 0.075F;
    public static final int HEADER_HEIGHT = 15;
    public static final int FOOTER_HEIGHT = 11;
    public static final int ROW_HEIGHT = 10;

    private LeaderboardLayout() {
    }

    public static int pixelWidth(int blockWidth) {
        return scaledPixels(blockWidth);
    }

    public static int pixelHeight(int blockHeight) {
        return scaledPixels(blockHeight);
    }

    /**
     * Never below 1 row; a height of 1 block gives roughly 68 pixels, leaving about 42 for rows,
     * so 4 rows fit.
     */
    public static int visibleRows(int blockHeight) {
        int contentHeight = pixelHeight(blockHeight)
                - HEADER_HEIGHT - FOOTER_HEIGHT;
        return Math.max(1, contentHeight / ROW_HEIGHT);
    }

    public static int maximumScrollOffset(int entryCount, int blockHeight) {
        int clampedEntryCount = Math.max(0, entryCount);
        return Math.max(0, clampedEntryCount - visibleRows(blockHeight));
    }

    public static int clampScrollOffset(int currentOffset, int amount,
                                        int entryCount, int blockHeight) {
        int maximum = maximumScrollOffset(entryCount, blockHeight);
        int current = Math.max(0, Math.min(maximum, currentOffset));
        // Adding in long keeps a huge amount from wrapping around before the result is clamped
        // back into 0..maximum.
        long requested = (long) current + amount;
        return (int) Math.max(0L, Math.min(maximum, requested));
    }

    private static int scaledPixels(int blocks) {
        // Sizes below 1 block count as 1, the margin comes off both sides, and the result never
        // drops below 24 pixels.
        int cleanBlocks = Math.max(1, blocks);
        float usableWorld = cleanBlocks - (SCREEN_MARGIN * 2.0F);
        return Math.max(24, (int) Math.floor(usableWorld / TEXT_SCALE));
    }
}
