// Stand-in for Minecraft's BlockPos (intermediary class_2338), with the game's packing into one long
// (26 bits x, 26 bits z, 12 bits y).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /** ofFloored */
    public static class_2338 method_49638(class_243 pos) {
        return new class_2338(class_3532.method_15357(pos.field_1352), class_3532.method_15357(pos.field_1351),
                class_3532.method_15357(pos.field_1350));
    }

    /** ofFloored */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338(class_3532.method_15357(x), class_3532.method_15357(y), class_3532.method_15357(z));
    }

    /** iterate: every position of the box between the two corners, x fastest, then y, then z. */
    public static Iterable<class_2338> method_10097(class_2338 first, class_2338 second) {
        int minX = Math.min(first.method_10263(), second.method_10263());
        int minY = Math.min(first.method_10264(), second.method_10264());
        int minZ = Math.min(first.method_10260(), second.method_10260());
        int maxX = Math.max(first.method_10263(), second.method_10263());
        int maxY = Math.max(first.method_10264(), second.method_10264());
        int maxZ = Math.max(first.method_10260(), second.method_10260());
        // This builds a new position object for each block, up front, in a list. Minecraft's
        // iterate instead reuses one mutable position that it changes at each step, so code
        // written for Minecraft must copy it with method_10062 before keeping it.
        List<class_2338> positions = new ArrayList<>();
        for (int z = minZ; z <= maxZ; z++) {
            for (int y = minY; y <= maxY; y++) {
                for (int x = minX; x <= maxX; x++) {
                    positions.add(new class_2338(x, y, z));
                }
            }
        }
        return positions;
    }

    public long method_10063() {
        return ((long) method_10263() & 0x3FFFFFFL) << 38 | ((long) method_10260() & 0x3FFFFFFL) << 12 | (long) method_10264() & 0xFFFL;
    }

    public class_2338 method_10062() {
        return this;
    }

    /** toCenterPos */
    public class_243 method_46558() {
        return class_243.method_24953(this);
    }

    /** add */
    public class_2338 method_10069(int x, int y, int z) {
        return new class_2338(method_10263() + x, method_10264() + y, method_10260() + z);
    }

    /** offset */
    public class_2338 method_10093(class_2350 direction) {
        return method_10069(direction.offsetX(), direction.offsetY(), direction.offsetZ());
    }

    /** up */
    public class_2338 method_10084() {
        return method_10069(0, 1, 0);
    }

    /** offset by a distance */
    public class_2338 method_10079(class_2350 direction, int distance) {
        return method_10069(direction.offsetX() * distance, direction.offsetY() * distance, direction.offsetZ() * distance);
    }

    /** up */
    public class_2338 method_10086(int distance) {
        return method_10069(0, distance, 0);
    }

    /** down */
    public class_2338 method_10087(int distance) {
        return method_10069(0, -distance, 0);
    }

    /** down */
    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }
}
