// Stand-in for Minecraft's SnowBlock (intermediary class_2488): one to eight layers.
package net.minecraft;

/**
 * Unlike Minecraft's SnowBlock, this stub never melts and lacks placement rules.
 */
public class class_2488 extends class_2248 {
    /** LAYERS */
    public static final class_2758 field_11518 = class_2758.method_11867("layers", 1, 8);

    public class_2488(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11518);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1081(0, 0, 0, 1, state.method_11654(field_11518) / 8.0, 1);
    }
}
