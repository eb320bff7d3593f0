/*
 * Places a flat trap that entities pass through. The trap ages through 60 fade steps and removes
 * itself after 1200 ticks, and it kills a rat player who touches it. Placement starts a tick every
 * 20 ticks; each tick raises AGE and reschedules until the last age removes the block.
 * fadeProgress turns the age into a display fraction.
 */
package dev.mapselect.block;

import com.mojang.serialization.MapCodec;

import dev.mapselect.role.rat.RatManager;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

public final class RatTrapBlock extends class_2248 {
    public static final MapCodec<RatTrapBlock> CODEC = method_54094(RatTrapBlock::new);
    public static final int LIFETIME_TICKS = 20 * 60;
    private static final int FADE_STEPS = 60;
    public static final class_2758 AGE = class_2758.method_11867("age", 0, FADE_STEPS - 1);
    /**
     * 1200 / 60 gives 20 ticks between age steps.
     */
    private static final int FADE_STEP_TICKS = LIFETIME_TICKS / FADE_STEPS;
    private static final class_265 OUTLINE = class_259.method_1081(0.3D, 0.0D, 0.3D, 0.7D, 1.0D / 16.0D, 0.7D);

    public RatTrapBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590((class_2680) ((class_2680) (Object) method_9595().method_11664()).method_11657((class_2769) AGE, 0));
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return CODEC;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return OUTLINE;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(AGE);
    }

    @Override
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
        super.method_9615(state, world, pos, oldState, notify);
        // Schedules only on the server and only for a newly placed block. Age updates replace the
        // same block and must not start a second tick chain.
        if (!world.field_9236 && !oldState.method_27852(this)) {
            world.method_39279(pos, this, FADE_STEP_TICKS);
        }
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        if (!state.method_27852(this)) {
            return;
        }

        int age = state.method_11654(AGE);
        // The trap disappears once it has gone through every fade step
        if (age >= AGE.method_11898().size() - 1) {
            world.method_22352(pos, false);
            return;
        }

        world.method_8652(pos, state.method_11657(AGE, age + 1), 3);
        world.method_39279(pos, this, FADE_STEP_TICKS);
    }

    public static float fadeProgress(class_2680 state) {
        if (state == null || !state.method_28498(AGE)) {
            return 1.0f;
        }

        // Gives 1.0 at age 0 and 0.5 at age 30, and is floored at 1/60, so age 59 still yields
        // about 0.0167. A null state or one without AGE counts as fully visible.
        return Math.max(1.0f / FADE_STEPS, 1.0f - state.method_11654(AGE) / (float) FADE_STEPS);
    }

    @Override
    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
        // Only server-side rat players trigger the trap; other entities, and any contact on the
        // client, are ignored.
        if (!(world instanceof class_3218 serverWorld) || !(entity instanceof class_3222 player) || !RatManager.isRat(player)) {
            return;
        }

        serverWorld.method_22352(pos, false);
        RatManager.killWithTrap(player);
    }
}
