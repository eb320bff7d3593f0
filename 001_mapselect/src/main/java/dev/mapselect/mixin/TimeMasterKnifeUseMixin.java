/*
 * Changes how KnifeItem is used and how its target is picked. At the head of method_7836, shadowed
 * users get method_22431 of their held stack at once, as do server-side players that
 * TimeMasterManager reports frozen or rewinding. On a normal return a KNIFE_READY event is
 * recorded for each class_3222 user. getKnifeTarget is overridden whenever a 2.35-long ray from
 * the eye finds a player or a twin body owned by someone else, with sleeping players given a wider
 * box.
 */
package dev.mapselect.mixin;

import dev.doctor4t.wathe.item.KnifeItem;
import dev.mapselect.entity.TwinBodyEntity;
import dev.mapselect.role.silent.SilentShadowComponent;
import dev.mapselect.role.timemaster.TimeMasterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(KnifeItem.class)
public abstract class TimeMasterKnifeUseMixin {
    /**
     * Length of the custom ray; its square, about 5.52, also starts bestDistance, so a hit must be
     * strictly closer than that.
     */
    private static final double GEXPRESS_KNIFE_RANGE = 2.35D;

    @Inject(method = "method_7836", at = @At("HEAD"), cancellable = true)
    private void gexpress$blockRewindKnifeReady(class_1937 world, class_1657 user, class_1268 hand, CallbackInfoReturnable<class_1271<class_1799>> cir) {
        if (SilentShadowComponent.isShadowed(user)) {
            cir.setReturnValue(class_1271.method_22431(user.method_5998(hand)));
            return;
        }
        // Unlike the shadow check, this one applies only when world.field_9236 is false and the
        // user is a class_3222.
        if (!world.field_9236 && user instanceof class_3222 player && (TimeMasterManager.isFrozen(player) || TimeMasterManager.isRewinding(player))) {
            cir.setReturnValue(class_1271.method_22431(user.method_5998(hand)));
        }
    }

    @Inject(method = "method_7836", at = @At("RETURN"))
    private void gexpress$recordTimeMasterKnifeReady(class_1937 world, class_1657 user, class_1268 hand, CallbackInfoReturnable<class_1271<class_1799>> cir) {
        if (!world.field_9236 && user instanceof class_3222 player) {
            TimeMasterManager.recordWeaponEvent(player, TimeMasterManager.WeaponEventType.KNIFE_READY);
        }
    }

    /**
     * The original method still runs when no candidate is hit, because the return value is set
     * only when best is found.
     */
    @Inject(method = "getKnifeTarget", at = @At("HEAD"), cancellable = true)
    private static void gexpress$allowSleepingKnifeTargets(class_1657 user, CallbackInfoReturnable<class_239> cir) {
        if (user == null || user.method_37908() == null) return;

        class_243 start = user.method_33571();
        // end is start plus the normalized method_5828 vector times 2.35, so the segment is
        // exactly the knife range long.
        class_243 end = start.method_1019(user.method_5828(1.0F).method_1029().method_1021(GEXPRESS_KNIFE_RANGE));
        class_1297 best = null;
        class_243 bestHit = null;
        double bestDistance = GEXPRESS_KNIFE_RANGE * GEXPRESS_KNIFE_RANGE;

        // Twin bodies are searched in the user's box grown by 3.35; a body whose ownerId is empty
        // is excluded, because filtering an empty Optional stays empty.
        List<class_1297> candidates = new ArrayList<>(user.method_37908().method_18456());
        candidates.addAll(user.method_37908().method_8390(
                TwinBodyEntity.class,
                user.method_5829().method_1014(GEXPRESS_KNIFE_RANGE + 1.0D),
                body -> body.method_5805()
                        && !body.method_31481()
                        && body.ownerId().filter(ownerId -> !ownerId.equals(user.method_5667())).isPresent()
        ));

        for (class_1297 target : candidates) {
            // Skips the user, targets failing method_5805, and class_1657 targets for which
            // method_7325 is true.
            if (target == user || !target.method_5805() || target instanceof class_1657 player && player.method_7325()) continue;

            // Players for which method_6113 holds get a box grown by 0.55 instead of 0.2, so they
            // are easier to hit.
            class_238 box = target.method_5829().method_1014(target instanceof class_1657 player && player.method_6113() ? 0.55D : 0.2D);
            Optional<class_243> hit = box.method_992(start, end);
            if (hit.isEmpty() || gexpress$isBlocked(user, start, hit.get())) continue;

            // Squared distances avoid a root: a hit 1.5 away gives 2.25 and beats one 2.0 away at
            // 4.0; ties keep the earlier candidate because of >=.
            double distance = start.method_1025(hit.get());
            if (distance >= bestDistance) continue;
            best = target;
            bestHit = hit.get();
            bestDistance = distance;
        }

        if (best != null) cir.setReturnValue(new class_3966(best, bestHit));
    }

    /**
     * A target counts as blocked only when the block ray stops at a field_1332 hit closer than the
     * target point; the 0.01 margin on squared distance keeps a hit at the same spot from
     * counting.
     */
    private static boolean gexpress$isBlocked(class_1657 user, class_243 start, class_243 target) {
        class_239 hit = user.method_37908().method_17742(new class_3959(start, target, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, user));
        return hit != null && hit.method_17783() == class_239.class_240.field_1332 && start.method_1025(hit.method_17784()) + 0.01D < start.method_1025(target);
    }
}
