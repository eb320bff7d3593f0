package dev.mapselect.block;

import dev.doctor4t.wathe.block.property.OrnamentShape;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2318;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * A gold ledge standing on its own: a shelf against the face of the block it was placed on, in
 * the same shape a fused gold ledge has.
 */
public class GoldLedgeBlock extends class_2248 {
    public GoldLedgeBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.method_9564()
                .method_11657(class_2318.field_10927, class_2350.field_11043)
                .method_11657(FusedOrnamentBlock.SHAPE, OrnamentShape.CENTER));
    }

    /**
     * The ledge hugs the clicked face, so it faces away from it.
     */
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        return this.method_9564().method_11657(class_2318.field_10927, ctx.method_8038().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return FusedOrnamentGeometry.goldLedgeCollisionShape(state.method_11654(class_2318.field_10927), state.method_11654(FusedOrnamentBlock.SHAPE));
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return method_9530(state, world, pos, context);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(class_2318.field_10927, FusedOrnamentBlock.SHAPE);
    }
}
