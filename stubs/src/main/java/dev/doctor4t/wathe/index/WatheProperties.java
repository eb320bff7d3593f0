// Stand-in for the game mod's block-state properties.
package dev.doctor4t.wathe.index;

import dev.doctor4t.wathe.block.property.OrnamentShape;

import net.minecraft.class_2754;

public final class WatheProperties {
    public static final class_2754<OrnamentShape> ORNAMENT_SHAPE = class_2754.method_11850("ornament_shape", OrnamentShape.class);

    private WatheProperties() {
    }
}
