/*
 * Stores, per player UUID in one world, a set of owned weapon skin ids and a Gcoin balance, and
 * saves both into a single "players" NBT list. A player is written if they appear in either map,
 * so a balance with no skins still persists. Reading replaces everything held, balances are
 * clamped at zero on the way in, and insertion order is kept by the linked collections.
 */
package dev.mapselect.skin;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;

/**
 * The weapon skins each player owns in this world, and their Gcoin balance, which buys skins; synced to the world's players.
 */
public final class PlayerSkinComponent implements AutoSyncedComponent {
    public static final ComponentKey<PlayerSkinComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("gexpress", "player_skins"), PlayerSkinComponent.class);

    private final Map<UUID, Set<String>> skins = new LinkedHashMap<>();
    private final Map<UUID, Integer> gcoins = new LinkedHashMap<>();

    public PlayerSkinComponent(class_1937 world) {
    }

    public boolean hasAnySkin(UUID playerId) {
        return !skins.getOrDefault(playerId, Set.of()).isEmpty();
    }

    public int gcoins(UUID playerId) {
        return gcoins.getOrDefault(playerId, 0);
    }

    /**
     * Negative input is clamped, so setGcoins(id, -5) stores 0. A stored 0 still adds the player
     * to the written list, unlike a player with no entry.
     */
    public void setGcoins(UUID playerId, int balance) {
        gcoins.put(playerId, Math.max(0, balance));
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 lookup) {
        skins.clear();
        gcoins.clear();
        class_2499 players = tag.method_10554("players", 10);
        for (int i = 0; i < players.size(); i++) {
            class_2487 entry = players.method_10602(i);
            // UUID.fromString throws IllegalArgumentException on a malformed id, and that skips
            // the whole entry. Because the throw comes first, neither its balance nor its skins
            // are kept, and the remaining entries still load.
            try {
                UUID playerId = UUID.fromString(entry.method_10558("uuid"));
                setGcoins(playerId, entry.method_10550("gcoins"));
                class_2499 owned = entry.method_10554("skins", 10);
                for (int j = 0; j < owned.size(); j++) {
                    String skin = owned.method_10602(j).method_10558("id");
                    // Blank ids are dropped, and the LinkedHashSet removes duplicate ids while
                    // keeping the saved order.
                    if (!skin.isBlank()) skins.computeIfAbsent(playerId, ignored -> new LinkedHashSet<>()).add(skin);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 lookup) {
        class_2499 players = new class_2499();
        // Joins the keys of both maps, skin owners first, so players who have only skins or only a
        // balance are both written.
        Set<UUID> ids = new LinkedHashSet<>(skins.keySet());
        ids.addAll(gcoins.keySet());
        for (UUID playerId : ids) {
            class_2487 entry = new class_2487();
            entry.method_10582("uuid", playerId.toString());
            entry.method_10569("gcoins", gcoins(playerId));
            class_2499 owned = new class_2499();
            for (String skin : skins.getOrDefault(playerId, Set.of())) {
                class_2487 id = new class_2487();
                id.method_10582("id", skin);
                owned.add(id);
            }
            entry.method_10566("skins", owned);
            players.add(entry);
        }
        tag.method_10566("players", players);
    }
}
