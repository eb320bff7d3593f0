/*
 * An empty message identified only by gexpress:tracker_use. Its codec writes no bytes and always
 * decodes to a new empty record.
 */
package dev.mapselect.network.role.tracker;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record TrackerUsePayload() implements class_8710 {
    public static final class_8710.class_9154<TrackerUsePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "tracker_use"));
    public static final class_9139<class_2540, TrackerUsePayload> CODEC = class_9139.method_56438((value, buf) -> {
    }, input -> new TrackerUsePayload());

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
