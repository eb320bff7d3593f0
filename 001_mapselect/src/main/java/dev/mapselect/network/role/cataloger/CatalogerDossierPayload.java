/*
 * Sends a cataloger's dossier: an active flag, up to five passengers, evil and civilian counts,
 * and a role split into namespace and path strings. Fields are written and read in one fixed
 * order: the flag, the passenger count, each passenger's UUID and name, both counts, then the two
 * role strings. The limit of five is applied on write and on read, and the constructor applies it
 * to the two counts. The constructor also copies the list and turns null strings into empty ones.
 */
package dev.mapselect.network.role.cataloger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record CatalogerDossierPayload(
        boolean active,
        List<Entry> passengers,
        int evilCount,
        int civilianCount,
        String exactRoleNamespace,
        String exactRolePath
) implements class_8710 {
        public static final class_8710.class_9154<CatalogerDossierPayload> ID =
                        new class_8710.class_9154(class_2960.method_60655("gexpress", "cataloger_dossier"));
        public static final class_9139<class_2540, CatalogerDossierPayload> CODEC =
                        class_9139.method_56438(
                                        (payload, buf) -> {
                                                buf.method_52964(payload.active());
                                                // Only the first five passengers are sent. With
                                                // seven in the list, count is 5 and subList(0, 5)
                                                // writes entries 0 through 4.
                                                int count = Math.min(5, payload.passengers().size());
                                                // The written count tells the reader how many
                                                // UUID-and-name pairs follow.
                                                buf.method_53002(count);
                                                for (Entry entry : payload.passengers().subList(0, count)) {
                                                        buf.method_10797(entry.playerId());
                                                        buf.method_10814(entry.playerName());
                                                }
                                                buf.method_53002(payload.evilCount());
                                                buf.method_53002(payload.civilianCount());
                                                buf.method_10814(payload.exactRoleNamespace());
                                                buf.method_10814(payload.exactRolePath());
                                        },
                                        buf -> {
                                                boolean active = buf.readBoolean();
                                                // The count read back is bounded to 0..5, so 9
                                                // becomes 5 and -2 becomes 0. This also bounds the
                                                // list allocation below.
                                                int count = Math.max(0, Math.min(5, buf.readInt()));
                                                List<Entry> passengers = new ArrayList<>(count);
                                                for (int i = 0; i < count; i++) {
                                                        passengers.add(new Entry(
                                                                        buf.method_10790(),
                                                                        buf.method_10800(64)
                                                        ));
                                                }
                                                // Left-to-right argument evaluation keeps the reads
                                                // in write order: evil count, civilian count,
                                                // namespace with a limit of 64, then path with a
                                                // limit of 128.
                                                return new CatalogerDossierPayload(
                                                                active,
                                                                passengers,
                                                                buf.readInt(),
                                                                buf.readInt(),
                                                                buf.method_10800(64),
                                                                buf.method_10800(128)
                                                );
                                        }
                        );

        public CatalogerDossierPayload {
                // List.copyOf stores an unmodifiable copy, so later changes to the caller's list
                // do not reach the payload. It rejects null entries.
                passengers = passengers == null ? List.of() : List.copyOf(passengers);
                // Counts are clamped to 0..5, so 8 becomes 5 and -1 becomes 0. Decoded counts pass
                // through this clamp as well.
                evilCount = Math.max(0, Math.min(5, evilCount));
                civilianCount = Math.max(0, Math.min(5, civilianCount));
                exactRoleNamespace = exactRoleNamespace == null ? "" : exactRoleNamespace;
                exactRolePath = exactRolePath == null ? "" : exactRolePath;
        }

        public static CatalogerDossierPayload clear() {
                return new CatalogerDossierPayload(false, List.of(), 0, 0, "", "");
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
                return ID;
        }

        /**
         * One passenger. A null name becomes empty because the encoder writes every name directly.
         */
        public record Entry(UUID playerId, String playerName) {
                public Entry {
                        playerName = playerName == null ? "" : playerName;
                }
        }
}
