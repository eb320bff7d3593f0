/*
 * Holds a list of UUIDs sent under gexpress:tracker_state. The encoder writes the list size as an
 * int and then each UUID in list order. The decoder reads the size and then that many UUIDs.
 */
package dev.mapselect.network.role.tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record TrackerStatePayload(List<UUID> trackedIds) implements class_8710 {
    public static final class_8710.class_9154<TrackerStatePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "tracker_state"));
    public static final class_9139<class_2540, TrackerStatePayload> CODEC = class_9139.method_56438((value, buf) -> {
        buf.method_53002(value.trackedIds().size());
        for (UUID trackedId : value.trackedIds()) {
            buf.method_10797(trackedId);
        }
    }, input -> {
        // A negative count is treated as zero. This gives an empty list instead of the exception a
        // negative ArrayList capacity would throw.
        int size = Math.max(0, input.readInt());
        ArrayList<UUID> trackedIds = new ArrayList<UUID>(size);
        for (int i = 0; i < size; ++i) {
            trackedIds.add(input.method_10790());
        }
        return new TrackerStatePayload(trackedIds);
    });

    /**
     * List.copyOf stores an unmodifiable copy, so later changes to the caller's list do not show
     * through, and a null list becomes empty. List.copyOf throws on null elements.
     */
    public TrackerStatePayload {
        trackedIds = trackedIds == null ? List.of() : List.copyOf(trackedIds);
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
