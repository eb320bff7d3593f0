/*
 * Carries a string-to-string map in a payload whose ID is built from "gexpress" and
 * "presets_sync"; method_56479 returns that ID, and CODEC moves the map between the record and a
 * class_2540 buffer.
 */
package dev.mapselect.network.preset;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record GexpressPresetsSyncPayload(Map<String, String> presets) implements class_8710 {
    public static final class_9154<GexpressPresetsSyncPayload> ID = new class_9154(class_2960.method_60655("gexpress", "presets_sync"));
    /**
     * Keys and values both go through field_48554, and decoding builds the map with HashMap::new
     * before passing it to the record constructor.
     */
    public static final class_9139<class_2540, GexpressPresetsSyncPayload> CODEC = class_9139.method_56434(class_9135.method_56377(HashMap::new, class_9135.field_48554, class_9135.field_48554), GexpressPresetsSyncPayload::presets, GexpressPresetsSyncPayload::new);

    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
