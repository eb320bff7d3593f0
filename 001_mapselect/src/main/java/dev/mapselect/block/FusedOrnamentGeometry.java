package dev.mapselect.block;

import dev.doctor4t.wathe.block.property.OrnamentShape;

import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_265;

/**
 * The shape of a gold ledge on one face of a block: a 3-pixel-deep shelf against that face. The
 * ornament shape picks the part of the face it covers: a strip along the top, bottom, left or
 * right edge, or a band across the middle.
 */
public final class FusedOrnamentGeometry {
    private static final double DEPTH = 3.0D;
    private static final double STRIP = 4.0D;

    private FusedOrnamentGeometry() {
    }

    public static class_265 goldLedgeCollisionShape(class_2350 facing, OrnamentShape shape) {
        // The strip in face coordinates: u runs along the face, v up it, both 0..16.
        double u0 = 0.0D, u1 = 16.0D, v0 = 0.0D, v1 = 16.0D;
        switch (shape) {
            case TOP -> v0 = 16.0D - STRIP;
            case BOTTOM -> v1 = STRIP;
            case LEFT -> u1 = STRIP;
            case RIGHT -> u0 = 16.0D - STRIP;
            default -> {
                v0 = 8.0D - STRIP / 2.0D;
                v1 = 8.0D + STRIP / 2.0D;
            }
        }
        return switch (facing) {
            case field_11043 -> class_2248.method_9541(u0, v0, 0.0D, u1, v1, DEPTH);
            case field_11035 -> class_2248.method_9541(u0, v0, 16.0D - DEPTH, u1, v1, 16.0D);
            case field_11039 -> class_2248.method_9541(0.0D, v0, u0, DEPTH, v1, u1);
            case field_11034 -> class_2248.method_9541(16.0D - DEPTH, v0, u0, 16.0D, v1, u1);
            case field_11033 -> class_2248.method_9541(u0, 0.0D, v0, u1, DEPTH, v1);
            default -> class_2248.method_9541(u0, 16.0D - DEPTH, v0, u1, 16.0D, v1);
        };
    }
}
