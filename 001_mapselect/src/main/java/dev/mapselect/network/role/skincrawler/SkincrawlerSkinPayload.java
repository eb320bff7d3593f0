/*
 * Sends a map from UUID to UUID under gexpress:skincrawler_skin. The encoder writes the entry
 * count as an int, then each key UUID followed by its value UUID. The decoder reads the count and
 * then that many pairs back into a map.
 */
package dev.mapselect.network.role.skincrawler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SkincrawlerSkinPayload(Map<UUID, UUID> swaps) implements class_8710 {
    public static final class_8710.class_9154<SkincrawlerSkinPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "skincrawler_skin"));
    public static final class_9139<class_2540, SkincrawlerSkinPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.method_53002(payload.swaps().size());
                for (Map.Entry<UUID, UUID> entry : payload.swaps().entrySet()) {
                    buf.method_10797(entry.getKey());
                    buf.method_10797(entry.getValue());
                }
            },
            buf -> {
                // A negative count decodes as zero entries. If a key repeats, the last value read
                // for it is kept.
                int size = Math.max(0, buf.readInt());
                Map<UUID, UUID> swaps = new LinkedHashMap<>();
                for (int i = 0; i < size; i++) {
                    swaps.put(buf.method_10790(), buf.method_10790());
                }
                return new SkincrawlerSkinPayload(swaps);
            }
    );

    public SkincrawlerSkinPayload {
        // A null map becomes an empty map. Any other map is copied into an unmodifiable map whose
        // iteration order is unspecified, so the decoder's insertion order is not kept.
        swaps = swaps == null ? Map.of() : Map.copyOf(swaps);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
