/*
 * Clips the query box to the room's bounds in room coordinates, then looks up the session's state
 * at each position in range, overrides included, and collects every non-empty collision shape
 * moved to its world position. The shapes are built fresh on each call.
 */
package io.github.galrinia.glib.room;

import io.github.galrinia.glib.api.room.RoomPosition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2682;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * The session's blocks as the server should collide with them, since the real world there is empty.
 */
final class RoomVirtualBlockView {
    private RoomVirtualBlockView() {
    }

    /** The collision shapes, in world coordinates, of the session blocks that the query box touches. */
    static Iterable<class_265> collisions(RoomSessionState session, class_3222 player, class_238 query) {
        class_2338 anchor = session.anchor();
        // Floors each corner, subtracts the anchor and clamps to the room; e.g. anchor x 100 and a
        // box from 99.3 to 101.7 give floors 99 and 101, so x runs 0 to 1. A box outside the room
        // gives min > max and no shapes.
        int minX = Math.max(0, class_3532.method_15357(query.field_1323) - anchor.method_10263());
        // The extra -1 also checks the layer below the box's bottom.
        int minY = Math.max(0, class_3532.method_15357(query.field_1322) - 1 - anchor.method_10264());
        int minZ = Math.max(0, class_3532.method_15357(query.field_1321) - anchor.method_10260());
        int maxX = Math.min(session.dimensions().width() - 1, class_3532.method_15357(query.field_1320) - anchor.method_10263());
        int maxY = Math.min(session.dimensions().height() - 1, class_3532.method_15357(query.field_1325) - anchor.method_10264());
        int maxZ = Math.min(session.dimensions().depth() - 1, class_3532.method_15357(query.field_1324) - anchor.method_10260());
        List<class_265> shapes = new ArrayList<>();
        for (int y = minY; y <= maxY; y++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int x = minX; x <= maxX; x++) {
                    class_265 shape = session.stateAt(new RoomPosition(x, y, z))
                            .method_26220(class_2682.field_12294, class_2338.field_10980);
                    // Empty shapes are skipped, so positions without collision add nothing.
                    if (!shape.method_1110()) {
                        // The shape is built in block-local space and is moved by the anchor plus
                        // the room position.
                        shapes.add(shape.method_1096(anchor.method_10263() + x, anchor.method_10264() + y, anchor.method_10260() + z));
                    }
                }
            }
        }
        return shapes;
    }
}
