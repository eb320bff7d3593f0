/*
 * Remembers which players held a killer or neutral role last round, keyed by player UUID, and
 * persists that map as a list under "players". replaceWith rebuilds the map from a fresh role
 * assignment and previousAlignment answers lookups. readFromNbt and writeToNbt round-trip each
 * entry as uuid and alignment-name strings. Innocent players are never stored, so a player's
 * absence from the map is what marks them innocent.
 */
package dev.mapselect.game.draft;

import dev.doctor4t.wathe.api.Role;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;

/** Stores each player's non-innocent alignment from the previous round. */
public final class DraftRoleHistoryComponent implements Component {
    public static final ComponentKey<DraftRoleHistoryComponent> KEY = ComponentRegistry.getOrCreate(class_2960.method_60655("gexpress", "draft_role_history"), DraftRoleHistoryComponent.class);
    private final Map<UUID, DraftAlignmentAllocator.Alignment> previous = new LinkedHashMap<>();

    public DraftAlignmentAllocator.Alignment previousAlignment(UUID playerId) {
        // A null id or an unstored player reads as INNOCENT.
        return playerId == null ? DraftAlignmentAllocator.Alignment.INNOCENT : previous.getOrDefault(playerId, DraftAlignmentAllocator.Alignment.INNOCENT);
    }

    public void replaceWith(Map<UUID, Role> roles) {
        // Clearing first means players missing from the new roles fall back to innocent instead of
        // keeping an old alignment.
        previous.clear();
        if (roles == null) return;
        for (Map.Entry<UUID, Role> entry : roles.entrySet()) {
            UUID playerId = entry.getKey();
            Role role = entry.getValue();
            if (playerId == null || role == null) continue;
            // Killer access takes precedence: a role that can use killer counts as KILLER even if
            // it is also non-innocent, and other non-innocent roles become NEUTRAL.
            DraftAlignmentAllocator.Alignment alignment = role.canUseKiller() ? DraftAlignmentAllocator.Alignment.KILLER : !role.isInnocent() ? DraftAlignmentAllocator.Alignment.NEUTRAL : DraftAlignmentAllocator.Alignment.INNOCENT;
            if (alignment != DraftAlignmentAllocator.Alignment.INNOCENT) previous.put(playerId, alignment);
        }
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 lookup) {
        // Cleared so that loaded state replaces the current map instead of merging with it.
        previous.clear();
        class_2499 entries = tag.method_10554("players", 10);
        for (int i = 0; i < entries.size(); i++) {
            class_2487 entry = entries.method_10602(i);
            // UUID.fromString and Enum.valueOf throw IllegalArgumentException on malformed text,
            // so a bad entry is skipped while the rest still load.
            try {
                UUID playerId = UUID.fromString(entry.method_10558("uuid"));
                DraftAlignmentAllocator.Alignment alignment = DraftAlignmentAllocator.Alignment.valueOf(entry.method_10558("alignment"));
                if (alignment != DraftAlignmentAllocator.Alignment.INNOCENT) previous.put(playerId, alignment);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 lookup) {
        class_2499 entries = new class_2499();
        for (Map.Entry<UUID, DraftAlignmentAllocator.Alignment> value : previous.entrySet()) {
            class_2487 entry = new class_2487();
            entry.method_10582("uuid", value.getKey().toString());
            entry.method_10582("alignment", value.getValue().name());
            entries.add(entry);
        }
        tag.method_10566("players", entries);
    }
}
