// Stand-in for Minecraft's ItemPlacementContext (intermediary class_1750): where a used item places a block, the
// clicked block if it can be replaced, else the one beside it on the clicked side.
package net.minecraft;

public class class_1750 extends class_1838 {
    private final class_2338 placementPos;

    public class_1750(class_1838 context) {
        super(context.method_8045(), context.method_8036(), context.method_20287(), context.method_8041(), context.hit());
        class_2338 clicked = context.method_8037();
        this.placementPos = context.method_8045().method_8320(clicked).method_45474() ? clicked : clicked.method_10093(context.method_8038());
    }

    @Override
    public class_2338 method_8037() {
        return placementPos;
    }
}
