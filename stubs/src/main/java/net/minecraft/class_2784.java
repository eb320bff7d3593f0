// Stand-in for Minecraft's WorldBorder (intermediary class_2784): a square around a centre.
package net.minecraft;

public final class class_2784 {
    private final double centerX = 0;
    private final double centerZ = 0;
    private final double size = 59_999_968;

    /** contains */
    public boolean method_11952(class_2338 pos) {
        double half = size / 2;
        return pos.method_10263() + 1 > centerX - half && pos.method_10263() < centerX + half
                && pos.method_10260() + 1 > centerZ - half && pos.method_10260() < centerZ + half;
    }

    /** contains: the box lies inside the border. */
    public boolean method_11966(class_238 box) {
        double half = size / 2;
        return box.field_1320 > centerX - half && box.field_1323 < centerX + half
                && box.field_1324 > centerZ - half && box.field_1321 < centerZ + half;
    }
}
