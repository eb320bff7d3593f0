/*
 * Names the three stacked blocks of a large door, from LOWER at offset 0 to UPPER at offset 2,
 * each giving its lowercase name as its string id. above and below step one segment and clamp at
 * the ends, so UPPER.above() is UPPER and LOWER.below() is LOWER.
 */
package dev.mapselect.block;

import net.minecraft.class_3542;

public enum LargeDoorPart implements class_3542 {
    LOWER("lower", 0),
    MIDDLE("middle", 1),
    UPPER("upper", 2);

    private final String name;
    private final int offsetFromLower;

    LargeDoorPart(String name, int offsetFromLower) {
        this.name = name;
        this.offsetFromLower = offsetFromLower;
    }

    public String method_15434() {
        return this.name;
    }

    public int offsetFromLower() {
        return this.offsetFromLower;
    }

    public LargeDoorPart above() {
        return switch(this) {
            case LOWER -> MIDDLE;
            case MIDDLE -> UPPER;
            case UPPER -> UPPER;
        };
    }

    public LargeDoorPart below() {
        return switch(this) {
            case LOWER -> LOWER;
            case MIDDLE -> LOWER;
            case UPPER -> MIDDLE;
        };
    }
}
