/*
 * Keeps each player's XP and the set of reward levels they have claimed in one world, and turns XP
 * into a level with levelForXp. addXp and claim change the two maps. writeToNbt saves every player
 * found in either map as one entry holding uuid, xp and claimed levels, and readFromNbt rebuilds
 * both maps from those entries through the same claim method.
 */
package dev.mapselect.level;

import java.util.Collections;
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
 * Each player's experience in this world, and the level rewards they have claimed. A player
 * starts at level 1 and gains a level for every XP_PER_LEVEL points. Synced to the world's players.
 */
public final class LevelComponent implements AutoSyncedComponent {
    public static final ComponentKey<LevelComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("gexpress", "levels"), LevelComponent.class);
    public static final int XP_PER_LEVEL = 100;

    /**
     * Insertion-ordered, so saved entries keep the order in which players first gained XP.
     */
    private final Map<UUID, Integer> xp = new LinkedHashMap<>();
    /**
     * A player may be here without an XP entry; writeToNbt still saves them, with XP 0.
     */
    private final Map<UUID, Set<Integer>> claimedRewards = new LinkedHashMap<>();

    public LevelComponent(class_1937 world) {
    }

    /**
     * Level 1 below XP_PER_LEVEL points; negative XP counts as none.
     */
    public static int levelForXp(int xp) {
        // Integer division floors the result: 250 XP gives 1 + 2 = level 3, and 99 XP gives level
        // 1.
        return 1 + Math.max(0, xp) / XP_PER_LEVEL;
    }

    public Map<UUID, Integer> entries() {
        // A read-only view over the live map, so later XP changes show through it.
        return Collections.unmodifiableMap(xp);
    }

    public int xp(UUID playerId) {
        return xp.getOrDefault(playerId, 0);
    }

    public int level(UUID playerId) {
        return levelForXp(xp(playerId));
    }

    public void addXp(UUID playerId, int amount) {
        // For a player already stored, the sum is floored at 0: 30 plus -50 stores 0.
        xp.merge(playerId, amount, (current, added) -> Math.max(0, current + added));
    }

    /**
     * Records the claim; false when that level's reward was already claimed.
     */
    public boolean claim(UUID playerId, int level) {
        // Set.add returns false when the level is already in the player's set, which is how a
        // second claim is refused.
        return claimedRewards.computeIfAbsent(playerId, ignored -> new LinkedHashSet<>()).add(level);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 lookup) {
        // Cleared first so a load replaces the current state instead of merging into it.
        xp.clear();
        claimedRewards.clear();
        class_2499 players = tag.method_10554("players", 10);
        for (int i = 0; i < players.size(); i++) {
            class_2487 entry = players.method_10602(i);
            // A malformed uuid string makes UUID.fromString throw before anything is stored, so
            // only that entry is skipped.
            try {
                UUID playerId = UUID.fromString(entry.method_10558("uuid"));
                xp.put(playerId, Math.max(0, entry.method_10550("xp")));
                class_2499 claims = entry.method_10554("claimed", 10);
                for (int j = 0; j < claims.size(); j++) {
                    claim(playerId, claims.method_10602(j).method_10550("level"));
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 lookup) {
        class_2499 players = new class_2499();
        // Union of both key sets, XP holders first, so a player with claims but no XP is still
        // written.
        Set<UUID> ids = new LinkedHashSet<>(xp.keySet());
        ids.addAll(claimedRewards.keySet());
        for (UUID playerId : ids) {
            class_2487 entry = new class_2487();
            entry.method_10582("uuid", playerId.toString());
            entry.method_10569("xp", xp(playerId));
            class_2499 claims = new class_2499();
            for (int level : claimedRewards.getOrDefault(playerId, Set.of())) {
                class_2487 claim = new class_2487();
                claim.method_10569("level", level);
                claims.add(claim);
            }
            entry.method_10566("claimed", claims);
            players.add(entry);
        }
        tag.method_10566("players", players);
    }
}
