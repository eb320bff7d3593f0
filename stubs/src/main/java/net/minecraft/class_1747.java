// Stand-in for Minecraft's BlockItem (intermediary class_1747): an item that places its block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        field_8003.put(block, this);
    }

    /** useOnBlock: places the block where the context says, if the block allows it there. */
    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1750 placement = new class_1750(context);
        class_1937 world = placement.method_8045();
        class_2338 pos = placement.method_8037();
        if (!world.method_8320(pos).method_26166(placement)) return class_1269.field_5814;
        class_2680 state = block.method_9605(placement);
        if (state == null || !state.method_26184(world, pos) || !world.method_8652(pos, state, 11)) return class_1269.field_5814;
        block.method_9567(world, pos, state, placement.method_8036(), placement.method_8041());
        if (placement.method_8036() == null || !placement.method_8036().method_7337()) placement.method_8041().method_7934(1);
        return class_1269.method_29236(world.field_9236);
    }
}
