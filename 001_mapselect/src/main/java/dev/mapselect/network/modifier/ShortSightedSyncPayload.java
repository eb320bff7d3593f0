/*
 * Syncs one boolean, the shortSighted flag. CODEC is built by method_56434 from
 * class_9135.field_48547, the shortSighted accessor and the record constructor. Encoding writes
 * only that component, and decoding passes it straight to the constructor.
 */
package dev.mapselect.network.modifier;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ShortSightedSyncPayload(boolean shortSighted) implements class_8710 {
    public static final class_8710.class_9154<ShortSightedSyncPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("gexpress", "short_sighted_sync"));

    public static final class_9139<class_2540, ShortSightedSyncPayload> CODEC =
            class_9139.method_56434(class_9135.field_48547, ShortSightedSyncPayload::shortSighted, ShortSightedSyncPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
