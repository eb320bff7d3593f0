/*
 * Pliers start a defuse either on another player hit with the item or on a charge the user looks
 * at within five blocks; the defuse itself is run by PliersDefuseManager. Both paths check the
 * ability guard before the client/server split, so a blocked user fails on both sides.
 */
package dev.mapselect.item;

import dev.mapselect.game.GexpressAbilityGuards;
import dev.mapselect.role.bombspecialist.C4Detonation;
import dev.mapselect.role.bombspecialist.PliersDefuseManager;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

public class PliersItem extends class_1792 {
    public PliersItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
        // Non-player targets pass, leaving the entity interaction to other handlers.
        if (!(entity instanceof class_1657 target)) {
            return class_1269.field_5811;
        }
        if (GexpressAbilityGuards.shouldBlockItemAbility(user)) {
            return class_1269.field_5814;
        }
        if (user.method_37908().field_9236) {
            return class_1269.field_5812;
        }
        return PliersDefuseManager.beginPlayerDefuse(stack, user, target, hand);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (GexpressAbilityGuards.shouldBlockItemAbility(user)) {
            return class_1271.method_22431(stack);
        }
        if (world.field_9236) {
            return class_1271.method_22427(stack);
        }
        if (!(user instanceof class_3222 serverUser)) {
            return class_1271.method_22430(stack);
        }

        // Picks the charge within a five-block reach; with no charge in sight the use passes.
        class_1542 charge = C4Detonation.findLookedAtCharge(serverUser, 5.0D);
        if (charge == null) {
            return class_1271.method_22430(stack);
        }

        class_1269 result = PliersDefuseManager.beginBlockDefuse(serverUser, stack, charge, hand);
        // An accepted result from the manager becomes consume and anything else becomes pass, so a
        // refused defuse does not count as using the item.
        return result.method_23665() ? class_1271.method_22428(stack) : class_1271.method_22430(stack);
    }
}
