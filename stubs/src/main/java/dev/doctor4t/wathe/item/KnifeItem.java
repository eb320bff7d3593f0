// Stand-in for the game mod's knife: using it stabs the player it is aimed at, within reach, and kills them.
package dev.doctor4t.wathe.item;

import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

public class KnifeItem extends class_1792 {
    /** How far a stab reaches, in blocks. */
    public static final double RANGE = 2;

    public KnifeItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) return class_1271.method_22427(stack);
        if (!(user instanceof class_3222 killer) || !(getKnifeTarget(user) instanceof class_3966 hit) || !(hit.method_17782() instanceof class_3222 victim)) {
            return class_1271.method_22430(stack);
        }
        GameFunctions.killPlayer(victim, true, killer, GameConstants.DeathReasons.KNIFE);
        return class_1271.method_22428(stack);
    }

    /** The nearest other living player in reach along the user's look, with no block between; else the block looked at. */
    public static class_239 getKnifeTarget(class_1657 user) {
        class_243 start = user.method_33571();
        class_243 end = start.method_1019(user.method_5828(1).method_1021(RANGE));
        class_3965 block = user.method_37908().method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, user));
        double reach = block.method_17783() == class_239.class_240.field_1332 ? start.method_1025(block.method_17784()) : RANGE * RANGE;
        class_3966 nearest = null;
        for (class_1657 target : user.method_37908().method_18456()) {
            if (target == user || !GameFunctions.isPlayerAliveAndSurvival(target)) continue;
            class_238 box = target.method_5829().method_1014(0.2);
            var hit = box.method_992(start, end);
            if (hit.isPresent() && start.method_1025(hit.get()) <= reach) {
                reach = start.method_1025(hit.get());
                nearest = new class_3966(target, hit.get());
            }
        }
        return nearest != null ? nearest : block;
    }
}
