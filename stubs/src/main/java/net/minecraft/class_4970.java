// Stand-in for Minecraft's AbstractBlock (intermediary class_4970) and its Settings (class_2251): what a block does
// when used, placed beside others, walked into or broken, each overridable, and a block's settings. It implements
// the game mod's accessor mixin, as the mod applies it to every block.
package net.minecraft;

import dev.doctor4t.wathe.mixin.AbstractBlockInvoker;

import java.util.List;

public abstract class class_4970 implements AbstractBlockInvoker {
    /** collidable */
    protected final boolean field_23159;
    private final float hardness;
    private final boolean dropsNothing;
    private final boolean replaceable;
    private final boolean opaque;

    protected class_4970(class_2251 settings) {
        this.field_23159 = settings.collidable;
        this.hardness = settings.hardness;
        this.dropsNothing = settings.dropsNothing;
        this.replaceable = settings.replaceable;
        this.opaque = settings.opaque;
    }

    /** getRenderType */
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    /** getOutlineShape */
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    /** getCollisionShape */
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return field_23159 ? state.method_26172(world, pos, context) : class_259.method_1073();
    }

    /** getSidesShape */
    protected class_265 method_25959(class_2680 state, class_1922 world, class_2338 pos) {
        return method_9549(state, world, pos, class_3726.method_16194());
    }

    /** getRaycastShape */
    protected class_265 method_9584(class_2680 state, class_1922 world, class_2338 pos) {
        return class_259.method_1073();
    }

    /** getCameraCollisionShape */
    protected class_265 method_26159(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return method_9549(state, world, pos, context);
    }

    /** calcBlockBreakingDelta: the stand-in's players break at speed 1, as with a bare hand on a harvestable block. */
    protected float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
        return hardness < 0 ? 0 : 1 / hardness / 30;
    }

    /** canPlaceAt */
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        return true;
    }

    /** canPathfindThrough: land and air mobs pass where nothing collides. */
    protected boolean method_9516(class_2680 state, class_10 type) {
        return type != class_10.field_48 && state.method_26220(class_2682.field_12294, class_2338.field_10980).method_1110();
    }

    /** getStateForNeighborUpdate */
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return state;
    }

    /** getWeakRedstonePower */
    protected int method_9524(class_2680 state, class_1922 world, class_2338 pos, class_2350 direction) {
        return 0;
    }

    /** getStrongRedstonePower */
    protected int method_9603(class_2680 state, class_1922 world, class_2338 pos, class_2350 direction) {
        return 0;
    }

    /** emitsRedstonePower */
    protected boolean method_9506(class_2680 state) {
        return false;
    }

    /** onEntityCollision */
    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
    }

    /** onBlockAdded */
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
    }

    /** scheduledTick */
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    /** onUse: with an empty hand, or after the held item passed. */
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** onUseWithItem */
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return class_9062.field_47731;
    }

    @Override
    public final class_1269 wathe$invokeOnUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return method_55766(state, world, pos, player, hit);
    }

    @Override
    public final class_9062 wathe$invokeOnUseWithItem(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return method_55765(stack, state, world, pos, player, hand, hit);
    }

    /** rotate */
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state;
    }

    /** mirror */
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state;
    }

    /** getDroppedStacks: with no loot tables in the stand-in, a block drops its own item. */
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        class_1792 item = state.method_26204().method_8389();
        return dropsNothing || item == class_1802.field_8162 ? List.of() : List.of(new class_1799(item));
    }

    boolean replaceable() {
        return replaceable;
    }

    float hardness() {
        return hardness;
    }

    /** Settings */
    public static class class_2251 {
        private boolean collidable = true;
        private float hardness;
        private boolean dropsNothing;
        private boolean replaceable;
        private boolean opaque = true;

        /** create */
        public static class_2251 method_9637() {
            return new class_2251();
        }

        /** copy: the settings of another block. */
        public static class_2251 method_9630(class_4970 block) {
            class_2251 settings = new class_2251();
            settings.collidable = block.field_23159;
            settings.hardness = block.hardness;
            settings.dropsNothing = block.dropsNothing;
            settings.replaceable = block.replaceable;
            settings.opaque = block.opaque;
            return settings;
        }

        /** noCollision */
        public class_2251 method_9634() {
            collidable = false;
            return this;
        }

        /** nonOpaque: light passes, and neighbours' faces show. */
        public class_2251 method_22488() {
            opaque = false;
            return this;
        }

        /** strength */
        public class_2251 method_9632(float strength) {
            hardness = strength;
            return this;
        }

        /** dropsNothing */
        public class_2251 method_42327() {
            dropsNothing = true;
            return this;
        }

        /** replaceable */
        public class_2251 method_51371() {
            replaceable = true;
            return this;
        }
    }
}
