// Stand-in for Minecraft's BlockView (intermediary class_1922): block states and block entities by position, and
// tracing a segment through them.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public interface class_1922 {
    /** getBlockState */
    class_2680 method_8320(class_2338 pos);

    /** getBlockEntity */
    @Nullable
    class_2586 method_8321(class_2338 pos);

    /** raycast: the nearest block shape the segment meets, or a miss at its end. */
    default class_3965 method_17742(class_3959 context) {
        class_243 start = context.method_17750();
        class_243 end = context.method_17747();
        class_243 delta = end.method_1020(start);
        Set<class_2338> blocks = new LinkedHashSet<>();
        // Blocks are gathered by sampling the segment about every tenth of a block, unlike
        // Minecraft, which visits each block the segment crosses.
        int steps = (int) Math.ceil(delta.method_1033() * 10) + 1;
        for (int i = 0; i <= steps; i++) blocks.add(class_2338.method_49638(start.method_1019(delta.method_1021(i / (double) steps))));
        class_3965 nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (class_2338 pos : blocks) {
            // Only block shapes are tested, unlike Minecraft, which also tests fluid shapes when
            // the context asks for them.
            for (class_238 part : context.method_17748(method_8320(pos), this, pos).method_1090()) {
                class_238 box = part.method_989(pos.method_10263(), pos.method_10264(), pos.method_10260());
                Optional<class_243> hit = box.method_992(start, end);
                if (hit.isPresent() && start.method_1025(hit.get()) < nearestDistance) {
                    nearestDistance = start.method_1025(hit.get());
                    nearest = new class_3965(hit.get(), box.faceAt(hit.get()), pos, box.method_1006(start));
                }
            }
        }
        if (nearest != null) return nearest;
        class_2350 side = class_2350.method_10150(Math.toDegrees(Math.atan2(-delta.field_1352, delta.field_1350))).method_10153();
        return class_3965.method_17778(end, side, class_2338.method_49638(end));
    }
}
