/*
 * Sends a list of player UUIDs. The encoder writes the list size and then each UUID. The decoder
 * reads the size, caps it at MAX_IDS and reads that many UUIDs. The constructor stores an
 * unmodifiable copy, so the list cannot change after creation.
 */
package dev.mapselect.network.role.covenant;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record CovenantBatRenderPayload(List<UUID> playerIds) implements class_8710 {
        /**
         * The decoder applies this upper bound to the declared size before it allocates the list
         * and loops.
         */
        private static final int MAX_IDS = 128;

        public static final class_8710.class_9154<CovenantBatRenderPayload> ID =
                        new class_8710.class_9154(class_2960.method_60655("gexpress", "covenant_bat_render"));
        public static final class_9139<class_2540, CovenantBatRenderPayload> CODEC =
                        class_9139.method_56438(
                                        (payload, buf) -> {
                                                buf.method_10804(payload.playerIds().size());
                                                for (UUID id : payload.playerIds()) {
                                                        buf.method_10797(id);
                                                }
                                        },
                                        buf -> {
                                                // The size is bounded to 0..128. A declared 500
                                                // reads 128 entries, and a negative value reads
                                                // none.
                                                int size = Math.max(0, Math.min(MAX_IDS, buf.method_10816()));
                                                List<UUID> ids = new ArrayList<>(size);
                                                for (int i = 0; i < size; i++) {
                                                        ids.add(buf.method_10790());
                                                }
                                                return new CovenantBatRenderPayload(ids);
                                        });

        public CovenantBatRenderPayload {
                // A null list becomes empty. List.copyOf rejects null elements.
                playerIds = playerIds == null ? List.of() : List.copyOf(playerIds);
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
                return ID;
        }
}
