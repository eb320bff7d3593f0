// Stand-in for Minecraft's CubicSampler (intermediary class_6491): a colour sampled around a position.
package net.minecraft;

public final class class_6491 {
    private class_6491() {
    }

    /** sampleColor: the colour of the cell the position is in. */
    public static class_243 method_24895(class_243 pos, class_4859 fetcher) {
        return fetcher.fetch((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
    }

    /** RgbFetcher */
    @FunctionalInterface
    public interface class_4859 {
        class_243 fetch(int x, int y, int z);
    }
}
