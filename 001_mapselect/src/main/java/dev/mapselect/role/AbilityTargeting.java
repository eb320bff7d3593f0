package dev.mapselect.role;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3959;

/**
 * Picks the player an ability is aimed at: of the candidates the filter lets through, the nearest
 * whose box, grown by the margin, the source's line of sight meets within range, and, when line of
 * sight is required, with no block in between.
 */
public final class AbilityTargeting {
    private AbilityTargeting() {
    }

    public static class_3222 findLookTarget(class_3222 source, List<class_3222> candidates, double range, double margin,
                                            boolean requireLineOfSight, Predicate<class_3222> filter) {
        class_243 eyes = source.method_33571();
        class_243 end = eyes.method_1019(source.method_5828(1.0F).method_1029().method_1021(range));
        class_3222 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_3222 candidate : candidates) {
            if (candidate == source || !filter.test(candidate)) continue;
            Optional<class_243> hit = candidate.method_5829().method_1014(margin).method_992(eyes, end);
            if (hit.isEmpty() || requireLineOfSight && blocked(source, eyes, hit.get())) continue;
            double distance = eyes.method_1025(hit.get());
            if (distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Why findLookTarget, called with the same arguments, found no one: nobody it may target has
     * a box (grown by the margin) within range, the source looks at none of them, or a block is in
     * the way.
     */
    public static String lookTargetFailure(class_3222 source, List<class_3222> candidates, double range, double margin,
                                           boolean requireLineOfSight, Predicate<class_3222> filter, String action) {
        class_243 eyes = source.method_33571();
        class_243 end = eyes.method_1019(source.method_5828(1.0F).method_1029().method_1021(range));
        boolean inRange = false;
        for (class_3222 candidate : candidates) {
            if (candidate == source || !filter.test(candidate)) continue;
            Optional<class_243> hit = candidate.method_5829().method_1014(margin).method_992(eyes, end);
            if (hit.isPresent() && requireLineOfSight && blocked(source, eyes, hit.get())) {
                return "Something is in the way.";
            }
            inRange |= distanceSquared(candidate.method_5829().method_1014(margin), eyes) <= range * range;
        }
        return inRange ? "Look at a player to " + action + "." : "No one is close enough to " + action + ".";
    }

    /**
     * From the point to the nearest point of the box; 0 inside it.
     */
    private static double distanceSquared(class_238 box, class_243 point) {
        double x = point.field_1352 - Math.clamp(point.field_1352, box.field_1323, box.field_1320);
        double y = point.field_1351 - Math.clamp(point.field_1351, box.field_1322, box.field_1325);
        double z = point.field_1350 - Math.clamp(point.field_1350, box.field_1321, box.field_1324);
        return x * x + y * y + z * z;
    }

    /**
     * A block hit counts only when it lies nearer than the target.
     */
    private static boolean blocked(class_3222 source, class_243 eyes, class_243 target) {
        class_239 hit = source.method_37908().method_17742(new class_3959(eyes, target, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, source));
        return hit != null && hit.method_17783() == class_239.class_240.field_1332
                && eyes.method_1025(hit.method_17784()) + 0.01D < eyes.method_1025(target);
    }
}
