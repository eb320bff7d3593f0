/*
 * Holds one world's host UUIDs as a component, and isHost answers from that set. The set is saved
 * and loaded through the static helpers, which TrustedComponent reuses for its own set.
 */
package dev.mapselect.host;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;

/**
 * The players this world tags as hosts, saved with the world.
 */
public final class HostComponent implements Component {
    public static final ComponentKey<HostComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("gexpress", "hosts"), HostComponent.class);

    /**
     * A linked set, so writePlayers emits entries in insertion order and a duplicate UUID is held
     * only once.
     */
    private final Set<UUID> hosts = new LinkedHashSet<>();

    public HostComponent(class_1937 world) {
    }

    public boolean isHost(UUID playerId) {
        return playerId != null && hosts.contains(playerId);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 lookup) {
        readPlayers(tag, hosts);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 lookup) {
        writePlayers(tag, hosts);
    }

    /**
     * Reads the "players" list of {uuid} entries; an entry whose uuid does not parse is skipped.
     */
    static void readPlayers(class_2487 tag, Set<UUID> players) {
        // Cleared first, so loading replaces the set's contents rather than adding to what it
        // already held.
        players.clear();
        // 10 is the NBT compound type, so each entry is read as a compound that carries a "uuid"
        // string.
        class_2499 entries = tag.method_10554("players", 10);
        for (int i = 0; i < entries.size(); i++) {
            try {
                // A uuid that appears twice in the list is kept once, because the target is a set.
                players.add(UUID.fromString(entries.method_10602(i).method_10558("uuid")));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    static void writePlayers(class_2487 tag, Set<UUID> players) {
        class_2499 entries = new class_2499();
        for (UUID player : players) {
            class_2487 entry = new class_2487();
            entry.method_10582("uuid", player.toString());
            entries.add(entry);
        }
        // The list is written under "players", the key readPlayers reads, so a save followed by a
        // load gives back the same set.
        tag.method_10566("players", entries);
    }
}
