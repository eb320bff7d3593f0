package dev.mapselect.network.game;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * The round's end screen roster: each player's role id (empty for none), level and name, and who
 * only watched. An empty roster clears the screen.
 */
public record RoundEndRoleRosterPayload(
        Map<UUID, String> roleIds,
        Map<UUID, Integer> levels,
        Map<UUID, String> names,
        Set<UUID> spectators) implements class_8710 {
    public static final class_8710.class_9154<RoundEndRoleRosterPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "round_end_role_roster"));

    /**
     * Written per player of roleIds: id, role id, level and name; then the spectators. A player
     * without a level or name is written with level 1 and an empty name.
     */
    public static final class_9139<class_2540, RoundEndRoleRosterPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.roleIds().size());
                for (Map.Entry<UUID, String> entry : value.roleIds().entrySet()) {
                    buf.method_10797(entry.getKey());
                    buf.method_10788(entry.getValue(), 256);
                    buf.method_10804(value.levels().getOrDefault(entry.getKey(), 1));
                    buf.method_10788(value.names().getOrDefault(entry.getKey(), ""), 64);
                }
                buf.method_10804(value.spectators().size());
                for (UUID spectator : value.spectators()) buf.method_10797(spectator);
            },
            buf -> {
                Map<UUID, String> roleIds = new LinkedHashMap<>();
                Map<UUID, Integer> levels = new LinkedHashMap<>();
                Map<UUID, String> names = new LinkedHashMap<>();
                int players = buf.method_10816();
                for (int i = 0; i < players; i++) {
                    UUID player = buf.method_10790();
                    roleIds.put(player, buf.method_10800(256));
                    levels.put(player, buf.method_10816());
                    names.put(player, buf.method_10800(64));
                }
                Set<UUID> spectators = new LinkedHashSet<>();
                int count = buf.method_10816();
                for (int i = 0; i < count; i++) spectators.add(buf.method_10790());
                return new RoundEndRoleRosterPayload(roleIds, levels, names, spectators);
            });

    public static RoundEndRoleRosterPayload clear() {
        return new RoundEndRoleRosterPayload(Map.of(), Map.of(), Map.of(), Set.of());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
