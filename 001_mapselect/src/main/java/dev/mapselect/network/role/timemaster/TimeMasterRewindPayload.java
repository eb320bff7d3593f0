/*
 * Holds one durationTicks integer sent under gexpress:time_master_rewind, written and read with a
 * matching integer call pair. No constructor adjusts the value, so any int, including a negative
 * one, arrives as sent.
 */
package dev.mapselect.network.role.timemaster;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record TimeMasterRewindPayload(int durationTicks) implements class_8710 {
    public static final class_8710.class_9154<TimeMasterRewindPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "time_master_rewind"));
    public static final class_9139<class_2540, TimeMasterRewindPayload> CODEC = class_9139.method_56438((value, buf) -> buf.method_53002(value.durationTicks()), input -> new TimeMasterRewindPayload(input.readInt()));

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
