/*
 * An empty message identified only by gexpress:time_master_use. The encoder writes nothing and the
 * decoder builds a fresh empty record, so only the identifier carries meaning.
 */
package dev.mapselect.network.role.timemaster;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record TimeMasterUsePayload() implements class_8710 {
    public static final class_8710.class_9154<TimeMasterUsePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "time_master_use"));
    public static final class_9139<class_2540, TimeMasterUsePayload> CODEC = class_9139.method_56438((value, buf) -> {
    }, input -> new TimeMasterUsePayload());

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
