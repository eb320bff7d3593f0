// Stand-in for the game mod's drink tray: a tray facing the way it was placed, whose block entity holds the drinks.
// Each kind of tray says what its block entity is and what using it does.
package dev.doctor4t.wathe.block;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public abstract class DrinkTrayBlock extends class_2237 {
    private static final class_265 SHAPE = method_9541(2, 0, 2, 14, 2, 14);

    protected DrinkTrayBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(class_2741.field_12481);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        return method_9564().method_11657(class_2741.field_12481, ctx.method_8042().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }
}
