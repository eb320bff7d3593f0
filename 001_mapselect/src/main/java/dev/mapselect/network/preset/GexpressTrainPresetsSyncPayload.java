/*
 * Holds a string-to-string map in a payload tagged with the ID built from "gexpress" and
 * "train_presets_sync"; method_56479 returns the ID and CODEC carries the map over a class_2540
 * buffer.
 */
package dev.mapselect.network.preset;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record GexpressTrainPresetsSyncPayload(Map<String, String> presets) implements class_8710 {
    public static final class_9154<GexpressTrainPresetsSyncPayload> ID = new class_9154(class_2960.method_60655("gexpress", "train_presets_sync"));
    /**
     * The map is decoded into a fresh HashMap, with field_48554 used for both key and value
     * entries, then handed to the record constructor.
     */
    public static final class_9139<class_2540, GexpressTrainPresetsSyncPayload> CODEC = class_9139.method_56434(class_9135.method_56377(HashMap::new, class_9135.field_48554, class_9135.field_48554), GexpressTrainPresetsSyncPayload::presets, GexpressTrainPresetsSyncPayload::new);

    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
