/*
 * Keeps one Round per world, keyed by the world's registry key and replaced each time the game mod
 * finishes initializing a round there. The participant set is a copy of the role holders at that
 * moment. Spectator marks and snapshots are added later through markSpectator and captureSnapshot,
 * and the lookups read them back. When no round is tracked, the lookups fall back to the live
 * roles or to the defaults the caller passes.
 */
package dev.mapselect.game;

import dev.doctor4t.wathe.api.event.GameEvents;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.level.LevelComponent;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/**
 * Who plays the current round of each world: the players holding a role when it began. Players
 * marked as spectators during the round stay spectators until the next round begins. A snapshot
 * keeps a player's level and name as they were when it was taken, for the round's end screen.
 */
public final class RoundParticipantTracker {
    /**
     * Keyed by world, so worlds running rounds at the same time keep separate records.
     */
    private static final Map<class_5321<class_1937>, Round> ROUNDS = new ConcurrentHashMap<>();

    private RoundParticipantTracker() {
    }

    private record Round(Set<UUID> participants, Set<UUID> spectators, Map<UUID, Snapshot> snapshots) {
        Round(Set<UUID> participants) {
            this(participants, ConcurrentHashMap.newKeySet(), new ConcurrentHashMap<>());
        }
    }

    private record Snapshot(int level, String name) {
    }

    public static void register() {
        GameEvents.ON_FINISH_INITIALIZE.register((world, game) -> {
            Set<UUID> participants = ConcurrentHashMap.newKeySet();
            // The roles are copied into a new set, so a role given or taken away later does not
            // change who counts as a participant.
            participants.addAll(game.getRoles().keySet());
            // put replaces this world's previous round, which clears its spectators and snapshots
            // as well.
            ROUNDS.put(world.method_27983(), new Round(participants));
        });
    }

    /**
     * Without a tracked round, holding a role makes a player a participant.
     */
    public static boolean isRoundParticipant(class_1937 world, GameWorldComponent game, UUID playerId) {
        Round round = world == null ? null : ROUNDS.get(world.method_27983());
        // Once a round is tracked, live roles stop mattering: a player given a role mid-round
        // still gets false.
        if (round != null) return round.participants().contains(playerId);
        return game != null && game.getRoles().containsKey(playerId);
    }

    public static boolean isRoundSpectator(class_1937 world, GameWorldComponent game, UUID playerId) {
        Round round = world == null ? null : ROUNDS.get(world.method_27983());
        // A player can only be a spectator of a tracked round; without one, nobody is a spectator.
        return round != null && round.spectators().contains(playerId);
    }

    public static void markSpectator(class_3222 player) {
        Round round = ROUNDS.get(player.method_37908().method_27983());
        // A spectator mark made before any round of this world is tracked is dropped.
        if (round != null) round.spectators().add(player.method_5667());
    }

    public static void captureSnapshot(class_3222 player) {
        Round round = ROUNDS.get(player.method_37908().method_27983());
        if (round == null) return;
        LevelComponent levels = LevelComponent.KEY.getNullable(player.method_37908());
        // A later capture for the same player overwrites the earlier snapshot. Without a level
        // component, the level recorded is 1.
        round.snapshots().put(player.method_5667(), new Snapshot(
                levels == null ? 1 : levels.level(player.method_5667()), player.method_7334().getName()));
    }

    public static int snapshotLevel(class_1937 world, UUID playerId, int fallback) {
        Snapshot snapshot = snapshot(world, playerId);
        // Example: a player captured at level 5 who later reaches level 6 still reads 5 here. A
        // player who was never captured reads the fallback.
        return snapshot == null ? fallback : snapshot.level();
    }

    public static String snapshotName(class_1937 world, UUID playerId, String fallback) {
        Snapshot snapshot = snapshot(world, playerId);
        return snapshot == null ? fallback : snapshot.name();
    }

    private static Snapshot snapshot(class_1937 world, UUID playerId) {
        Round round = world == null ? null : ROUNDS.get(world.method_27983());
        return round == null ? null : round.snapshots().get(playerId);
    }
}
