/*
 * Runs the Altruist ability, including for copycats of it: a use request revives the body the
 * player looks at, and a terminate request kills one player they revived. Revived players, and a
 * dead lover partner brought back when a revive remains, become controlled. Static maps hold the
 * controlled UUIDs and revives used per altruist, plus a feed cooldown; they are cleared on round
 * initialize and finalize and can be snapshotted for a time rewind. Interactions and tasks of
 * controlled players reach their altruist as feed lines, and deaths and disconnects end control.
 */
package dev.mapselect.role.altruist;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.event.GameEvents;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.compat.TrainVoicePlugin;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheEntities;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.game.DeadPlayerStatus;
import dev.mapselect.game.GexpressWorlds;
import dev.mapselect.modifier.LoversManager;
import dev.mapselect.modifier.ModifierUtils;
import dev.mapselect.network.PayloadSync;
import dev.mapselect.network.role.altruist.AltruistFeedPayload;
import dev.mapselect.network.role.altruist.AltruistStatePayload;
import dev.mapselect.network.role.altruist.AltruistTerminatePayload;
import dev.mapselect.network.role.altruist.AltruistUsePayload;
import dev.mapselect.registry.MapSelectModifiers;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.role.AbilitySounds;
import dev.mapselect.role.AbilityTargeting;
import dev.mapselect.role.copycat.CopycatManager;
import dev.mapselect.role.pelican.PelicanManager;
import dev.mapselect.role.veteran.VeteranManager;
import dev.mapselect.testing.GexpressTestState;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2734;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class AltruistManager {
    /**
     * Squared limit on the perpendicular distance between a body's aim point and the look ray in
     * findBody.
     */
    private static final double LOOK_RADIUS_SQUARED = 1.25;
    /**
     * Per-altruist cap per round; addControlled charges one use for each revived player, so a
     * lover brought back alongside uses the second one.
     */
    private static final int MAX_REVIVES = 2;

    /**
     * Maps an altruist's UUID to the insertion-ordered UUIDs of players they revived and still
     * control; emptied sets are removed in removeControlledPlayer.
     */
    private static final Map<UUID, LinkedHashSet<UUID>> CONTROLLED_BY_ALTRUIST = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> REVIVES_USED = new ConcurrentHashMap<>();
    /**
     * Keyed by "altruistUuid:line", holding the world time before which that same feed line is
     * suppressed.
     */
    private static final Map<String, Long> NEXT_FEED_TICK = new ConcurrentHashMap<>();
    /**
     * Advances only on game-world ticks and is shared by all such worlds; tick() acts on every
     * tenth call.
     */
    private static int tickGate;

    private AltruistManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(AltruistUsePayload.ID, AltruistUsePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(AltruistTerminatePayload.ID, AltruistTerminatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AltruistStatePayload.ID, AltruistStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AltruistFeedPayload.ID, AltruistFeedPayload.CODEC);
        // The payload contents are never read; only the sending player matters.
        ServerPlayNetworking.registerGlobalReceiver(AltruistUsePayload.ID, (payload, context) ->
                context.server().execute(() -> tryRevive(context.player())));
        ServerPlayNetworking.registerGlobalReceiver(AltruistTerminatePayload.ID, (payload, context) ->
                context.server().execute(() -> tryTerminate(context.player())));
        GameEvents.ON_FINISH_INITIALIZE.register((world, game) -> clearRound(world));
        GameEvents.ON_FINISH_FINALIZE.register((world, game) -> clearRound(world));
        ServerTickEvents.END_WORLD_TICK.register(AltruistManager::tick);
        ServerLivingEntityEvents.AFTER_DEATH.register(AltruistManager::afterDeath);
        // A player using another player is an interaction; the use itself goes on.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            if (player instanceof class_3222 actor && entity instanceof class_3222 other) recordInteraction(actor, other);
            return class_1269.field_5811;
        });
        // A disconnect ends control the same way a death does, when field_14140 is set.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (handler.field_14140 != null) {
                removeControlledPlayer(handler.field_14140);
            }
        });
    }

    private static void tryRevive(class_3222 altruist) {
        if (!(altruist != null && altruist.method_37908() instanceof class_3218 world)) return;
        boolean roleTester = GexpressTestState.isRoleTester(altruist);
        // A stashed player, a player without the role, an inactive game without tester status, or
        // a non-tester who is not alive in survival is ignored with no message.
        if (!PelicanManager.isStashed(altruist) && isAltruist(altruist) && canUseHere(world, altruist) &&
                (roleTester || GameFunctions.isPlayerAliveAndSurvival(altruist))) {
            int used = REVIVES_USED.getOrDefault(altruist.method_5667(), 0);
            // For example, with 2 used and a cap of 2 a normal altruist is refused here, while the
            // creative bypass ignores the count.
            if (used >= MAX_REVIVES && !GexpressTestState.hasCreativeAbilityBypass(altruist)) {
                altruist.method_7353(class_2561.method_43470("You have already used both revives."), true);
                return;
            }
            PlayerBodyEntity body = findBody(altruist);
            if (body == null) {
                altruist.method_7353(class_2561.method_43470("No body close enough to revive."), true);
                return;
            }
            if (!AltruistRevivePolicy.canReviveBodyAge(body.field_6012)) {
                altruist.method_7353(class_2561.method_43470("That body has been dead too long to revive."), true);
                return;
            }
            // The body's owner must be online and not already alive in survival; in every failure
            // branch above the body stays in place.
            class_3222 target = world.method_8503().method_3760().method_14602(body.getPlayerUuid());
            if (target == null || GameFunctions.isPlayerAliveAndSurvival(target)) {
                altruist.method_7353(class_2561.method_43470("That body cannot be revived."), true);
                return;
            }
            // Position and yaw are read before the body is removed so the target can respawn on
            // its spot.
            class_243 revivePos = body.method_19538();
            float yaw = body.method_36454();
            body.method_31472();
            List<class_3222> soundTargets = new ArrayList<>();
            soundTargets.add(altruist);
            if (revivePlayer(world, target, revivePos, yaw, class_2561.method_43470("The Altruist revived you."))) {
                soundTargets.add(target);
                addControlled(altruist, target);
            }
            // The lover is checked after the target has been charged. From 0 used, the target
            // makes it 1 and the lover can still take the last revive; from 1 used, the target
            // takes it and the lover stays dead.
            class_3222 linkedLover = remainingRevives(altruist) > 0 ? reviveLinkedLover(world, target) : null;
            if (linkedLover != null) {
                soundTargets.add(linkedLover);
            }
            if (linkedLover != null) {
                addControlled(altruist, linkedLover);
            }
            AbilitySounds.playTo(soundTargets, class_3417.field_14703, class_3419.field_15248, 0.9F, 1.35F);
            // Reports the count after both charges.
            altruist.method_7353(class_2561.method_43470("Revives used: " + REVIVES_USED.getOrDefault(altruist.method_5667(), 0) + "/" + MAX_REVIVES + "."), true);
        }
    }

    private static void tryTerminate(class_3222 altruist) {
        if (!(altruist != null && altruist.method_37908() instanceof class_3218 world)) return;
        // Uses the same gates as tryRevive, without any message on failure.
        if (!isAltruist(altruist) || PelicanManager.isStashed(altruist) || !canUseHere(world, altruist) ||
                !(GexpressTestState.isRoleTester(altruist) || GameFunctions.isPlayerAliveAndSurvival(altruist))) return;
        LinkedHashSet<UUID> controlled = CONTROLLED_BY_ALTRUIST.get(altruist.method_5667());
        if (controlled == null || controlled.isEmpty()) {
            altruist.method_7353(class_2561.method_43470("You are not controlling any revived players."), true);
            return;
        }
        // Candidates are controlled players who are online, in this same world and alive in
        // survival.
        List<class_3222> candidates = controlled.stream()
                .map(id -> world.method_8503().method_3760().method_14602(id))
                .filter(player -> player != null && player.method_37908() == world && GameFunctions.isPlayerAliveAndSurvival(player))
                .toList();
        // Searches at least 3.0 away, or the configured range if larger. With no look hit, a lone
        // candidate is chosen without aiming.
        class_3222 target = AbilityTargeting.findLookTarget(altruist, candidates,
                Math.max(3.0D, GexpressConfig.getAltruistRange()), 0.0D, true, player -> true);
        if (target == null && candidates.size() == 1) {
            target = candidates.getFirst();
        }
        if (target == null) {
            altruist.method_7353(class_2561.method_43470("Look at one of your revived players to end their life."), true);
            return;
        }
        // VeteranManager can consume the interaction, and then no kill happens.
        if (VeteranManager.interceptAbilityInteraction(altruist, target)) {
            return;
        }
        altruist.method_7353(class_2561.method_43470("You ended " + target.method_5477().getString() + "'s revived life."), true);
        GameFunctions.killPlayer(target, true, altruist, GameConstants.DeathReasons.GENERIC);
    }

    private static int remainingRevives(class_3222 altruist) {
        // With the creative bypass the full cap always remains. Otherwise the value is clamped at
        // 0, so a count above the cap never gives a negative result.
        if (GexpressTestState.hasCreativeAbilityBypass(altruist)) {
            return MAX_REVIVES;
        }
        return Math.max(0, MAX_REVIVES - REVIVES_USED.getOrDefault(altruist.method_5667(), 0));
    }

    private static void addControlled(class_3222 altruist, class_3222 revived) {
        if (altruist == null || revived == null) return;
        // Control is recorded even for bypass users, who are just not charged a revive.
        CONTROLLED_BY_ALTRUIST.computeIfAbsent(altruist.method_5667(), ignored -> new LinkedHashSet<>()).add(revived.method_5667());
        if (!GexpressTestState.hasCreativeAbilityBypass(altruist)) {
            REVIVES_USED.merge(altruist.method_5667(), 1, Integer::sum);
        }
        sendState(altruist);
    }

    private static boolean revivePlayer(class_3218 world, class_3222 target, class_243 revivePos, float yaw, class_2561 message) {
        // Makes no change and returns false when an argument is null or the target is already
        // alive in survival.
        if (world == null || target == null || revivePos == null || GameFunctions.isPlayerAliveAndSurvival(target)) {
            return false;
        }
        // Sets game mode, moves the target to the body's position and yaw with pitch 0, resets
        // velocity and voice state, and sends class_2734 on the target's own connection.
        target.method_7336(class_1934.field_9216);
        target.method_14251(world, revivePos.field_1352, revivePos.field_1351, revivePos.field_1350, yaw, 0.0F);
        target.method_6033(target.method_6063());
        target.method_20803(0);
        target.method_18799(class_243.field_1353);
        target.field_6037 = true;
        target.field_13987.method_14364(new class_2734(target));
        TrainVoicePlugin.resetPlayer(target.method_5667());
        // MUTED is added even if the target already has it.
        ModifierUtils.addEvenIfPresent(target, MapSelectModifiers.MUTED);
        if (message != null) {
            target.method_7353(message, true);
        }
        return true;
    }

    private static class_3222 reviveLinkedLover(class_3218 world, class_3222 revived) {
        if (world == null || revived == null) return null;
        // Returns null when there is no partner, the partner is offline or already alive, or their
        // body is missing or too old for AltruistRevivePolicy.
        java.util.UUID partnerId = LoversManager.partnerId(revived.method_5667());
        if (partnerId == null) return null;
        class_3222 partner = world.method_8503().method_3760().method_14602(partnerId);
        if (partner == null || GameFunctions.isPlayerAliveAndSurvival(partner)) {
            return null;
        }
        // Unlike findBody, the partner's body is found by owner UUID anywhere in the world, not by
        // aim.
        PlayerBodyEntity partnerBody = findBodyFor(world, partnerId);
        if (partnerBody == null || !AltruistRevivePolicy.canReviveBodyAge(partnerBody.field_6012)) {
            return null;
        }
        class_243 revivePos = partnerBody.method_19538();
        float yaw = partnerBody.method_36454();
        partnerBody.method_31472();
        return revivePlayer(world, partner, revivePos, yaw, class_2561.method_43470("The Altruist revived your lover, pulling you back too."))
                ? partner
                : null;
    }

    // Nearest body within range whose center lies close to the look ray.
    private static PlayerBodyEntity findBody(class_3222 altruist) {
        double range = GexpressConfig.getAltruistRange();
        class_243 eye = altruist.method_33571();
        class_243 look = altruist.method_5828(1.0F).method_1029();
        PlayerBodyEntity best = null;
        double bestAlong = Double.MAX_VALUE;
        for (PlayerBodyEntity body : altruist.method_51469().method_18198(WatheEntities.PLAYER_BODY, entity -> true)) {
            // The aim point is 0.8 above the body's position. "along" is its projection on the
            // unit look vector, and the squared length minus along² gives the squared
            // perpendicular distance. For example, length² 10.25 with along 3 leaves 1.25, which
            // is just accepted.
            class_243 to = body.method_19538().method_1031(0.0D, 0.8D, 0.0D).method_1020(eye);
            double along = to.method_1026(look);
            // Bodies behind the eye, beyond the range, or not nearer than the current best are
            // skipped.
            if (along < 0.0D || along > range || along >= bestAlong) continue;
            // Clamped at 0 because rounding can push the difference slightly negative.
            double perpendicularSq = Math.max(0.0D, to.method_1027() - along * along);
            if (perpendicularSq <= LOOK_RADIUS_SQUARED) {
                best = body;
                bestAlong = along;
            }
        }
        return best;
    }

    private static PlayerBodyEntity findBodyFor(class_3218 world, java.util.UUID playerId) {
        if (world == null || playerId == null) return null;
        // With several matching bodies, the first one in method_18198's order is returned.
        for (PlayerBodyEntity body : world.method_18198(
                WatheEntities.PLAYER_BODY,
                entity -> playerId.equals(entity.getPlayerUuid())
        )) {
            return body;
        }
        return null;
    }

    private static boolean isAltruist(class_1657 player) {
        GameWorldComponent game = player == null ? null : GameWorldComponent.KEY.getNullable(player.method_37908());
        Role role = game == null ? null : game.getRole(player);
        // A copycat counts only while holding some role, because a null role fails before
        // CopycatManager is asked.
        return role != null && (MapSelectRoles.ALTRUIST_ID.equals(role.identifier()) || CopycatManager.isCopyingRole(player, MapSelectRoles.ALTRUIST_ID));
    }

    private static boolean canUseHere(class_1937 world, class_1657 player) {
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
        // && binds tighter than ||, so a role tester passes even without a game component or an
        // active game.
        return game != null && game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE || GexpressTestState.isRoleTester(player);
    }

    public static void recordInteraction(class_3222 actor, class_3222 other) {
        // A player interacting with themself is ignored. Every altruist controlling either player
        // is told, if they still hold the role and are playable.
        if (actor == null || other == null || actor == other) return;
        for (Map.Entry<UUID, LinkedHashSet<UUID>> entry : CONTROLLED_BY_ALTRUIST.entrySet()) {
            if (!entry.getValue().contains(actor.method_5667()) && !entry.getValue().contains(other.method_5667())) continue;
            class_3222 altruist = actor.method_5682().method_3760().method_14602(entry.getKey());
            if (altruist != null && isAltruist(altruist) && isPlayable(altruist)) {
                sendFeed(altruist, actor.method_5477().getString() + " interacted with " + other.method_5477().getString() + ".");
            }
        }
    }

    public static void recordTask(class_1657 player, PlayerMoodComponent.TrainTask task) {
        if (!(player instanceof class_3222 target) || task == null) return;
        // The switch expression has no default, so it must name every TrainTask type or it will
        // not compile.
        String action = switch (task.getType()) {
            case SLEEP -> "slept";
            case OUTSIDE -> "got fresh air";
            case EAT -> "ate";
            case DRINK -> "drank";
        };
        for (Map.Entry<UUID, LinkedHashSet<UUID>> entry : CONTROLLED_BY_ALTRUIST.entrySet()) {
            if (!entry.getValue().contains(target.method_5667())) continue;
            class_3222 altruist = target.method_5682().method_3760().method_14602(entry.getKey());
            if (altruist != null && isAltruist(altruist) && isPlayable(altruist)) {
                sendFeed(altruist, target.method_5477().getString() + " " + action + ".");
            }
        }
    }

    private static void afterDeath(class_1309 entity, class_1282 source) {
        if (entity instanceof class_3222 player) {
            removeControlledPlayer(player);
        }
    }

    private static void removeControlledPlayer(class_3222 player) {
        if (player == null) return;
        // Iterates over a copy so emptied sets can be removed mid-loop. A player held by several
        // altruists leaves all of them, and each online altruist gets a feed line and fresh state.
        for (Map.Entry<UUID, LinkedHashSet<UUID>> entry : new ArrayList<>(CONTROLLED_BY_ALTRUIST.entrySet())) {
            if (!entry.getValue().remove(player.method_5667())) continue;
            class_3222 altruist = player.method_5682().method_3760().method_14602(entry.getKey());
            if (entry.getValue().isEmpty()) {
                CONTROLLED_BY_ALTRUIST.remove(entry.getKey());
            }
            if (altruist != null) {
                sendFeed(altruist, player.method_5477().getString() + " died.");
                sendState(altruist);
            }
        }
    }

    private static void tick(class_3218 world) {
        // The short-circuit keeps non-game worlds from advancing tickGate.
        if (!GexpressWorlds.isGameWorld(world) || ++tickGate < 10) return;
        tickGate = 0;
        for (class_3222 player : world.method_18456()) {
            // Altruists get their state pushed, while a player who has lost the role has their
            // controlled set dropped and their display cleared.
            if (isAltruist(player)) {
                sendState(player);
            } else if (CONTROLLED_BY_ALTRUIST.remove(player.method_5667()) != null) {
                sendClear(player);
            }
        }
        // Entries more than 200 ticks past their expiry are purged so the map stays small.
        NEXT_FEED_TICK.entrySet().removeIf(entry -> entry.getValue() < world.method_8510() - 200L);
    }

    private static void sendState(class_3222 altruist) {
        if (altruist == null) return;
        // Lists only controlled players who are online and alive in survival, along with revives
        // used and the cap; PayloadSync.sendIfChanged decides whether anything goes out.
        LinkedHashSet<UUID> controlled = CONTROLLED_BY_ALTRUIST.getOrDefault(altruist.method_5667(), new LinkedHashSet<>());
        List<AltruistStatePayload.Entry> entries = new ArrayList<>();
        for (UUID targetId : controlled) {
            class_3222 target = altruist.method_5682().method_3760().method_14602(targetId);
            if (target == null || !GameFunctions.isPlayerAliveAndSurvival(target)) continue;
            entries.add(new AltruistStatePayload.Entry(targetId, target.method_5477().getString()));
        }
        PayloadSync.sendIfChanged(altruist, AltruistStatePayload.ID,
                new AltruistStatePayload(entries, REVIVES_USED.getOrDefault(altruist.method_5667(), 0), MAX_REVIVES));
    }

    private static void sendClear(class_3222 player) {
        PayloadSync.sendIfChanged(player, AltruistStatePayload.ID, AltruistStatePayload.clear());
    }

    private static void sendFeed(class_3222 altruist, String line) {
        if (altruist == null || line == null || line.isBlank() || !ServerPlayNetworking.canSend(altruist, AltruistFeedPayload.ID)) return;
        long now = altruist.method_37908().method_8510();
        String key = altruist.method_5667() + ":" + line;
        // Suppresses the same line to the same altruist for 20 ticks. For example, a line sent at
        // 100 is blocked at 110 and sent again at 120.
        if (now < NEXT_FEED_TICK.getOrDefault(key, 0L)) return;
        NEXT_FEED_TICK.put(key, now + 20L);
        ServerPlayNetworking.send(altruist, new AltruistFeedPayload(line));
    }

    private static boolean isPlayable(class_3222 player) {
        return GexpressTestState.isRoleTester(player) || DeadPlayerStatus.isLivingRoundParticipant(player);
    }

    /**
     * Displays are cleared while this world's players are known. All shared state, tickGate and
     * PayloadSync's record for this payload are then reset for every world.
     */
    private static void clearRound(class_1937 world) {
        if (world instanceof class_3218 serverWorld) {
            for (class_3222 player : serverWorld.method_18456()) {
                sendClear(player);
            }
        }
        CONTROLLED_BY_ALTRUIST.clear();
        REVIVES_USED.clear();
        NEXT_FEED_TICK.clear();
        tickGate = 0;
        PayloadSync.forgetAll(AltruistStatePayload.ID);
    }

    /**
     * Copies each set into a list in insertion order, and copies both maps, so later changes to
     * the live state don't reach the snapshot.
     */
    public static TimeState snapshotForTimeRewind() {
        Map<UUID, List<UUID>> controlled = new ConcurrentHashMap<>();
        for (Map.Entry<UUID, LinkedHashSet<UUID>> entry : CONTROLLED_BY_ALTRUIST.entrySet()) {
            controlled.put(entry.getKey(), List.copyOf(entry.getValue()));
        }
        return new TimeState(Map.copyOf(controlled), Map.copyOf(REVIVES_USED));
    }

    public static void restoreForTimeRewind(class_3218 world, TimeState state) {
        // Replaces rather than merges: both maps are emptied even when the state is null.
        // NEXT_FEED_TICK and tickGate keep their values.
        CONTROLLED_BY_ALTRUIST.clear();
        REVIVES_USED.clear();
        if (state != null) {
            for (Map.Entry<UUID, List<UUID>> entry : state.controlledPlayers().entrySet()) {
                CONTROLLED_BY_ALTRUIST.put(entry.getKey(), new LinkedHashSet<>(entry.getValue()));
            }
            REVIVES_USED.putAll(state.revivesUsed());
        }
        if (world != null) {
            // Every player gets new state if they are still an altruist, or a clear otherwise.
            for (class_3222 player : world.method_18456()) {
                if (isAltruist(player)) {
                    sendState(player);
                } else {
                    sendClear(player);
                }
            }
        }
    }

    /**
     * Holds altruist UUIDs mapped to their controlled UUIDs in order, and to their revives used.
     */
    public record TimeState(Map<UUID, List<UUID>> controlledPlayers, Map<UUID, Integer> revivesUsed) {
    }
}
