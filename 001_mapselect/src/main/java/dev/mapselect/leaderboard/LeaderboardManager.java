/*
 * Keeps per-player leaderboard statistics for game rounds, broadcasts them to clients as
 * snapshots, and tracks what each player's leaderboard panel shows. register wires up payloads,
 * connection events, round start and finish, death events and the server tick. beginRound opens a
 * RoundSession per world, recordDeath marks deaths and credits kills, and finishRound records
 * results and alive time into the shared stats component. tick rebuilds the snapshot on a fixed
 * cadence, or on the next tick once ticksUntilSnapshot is zeroed, and resends it only when it
 * changed. Async skin lookups and network handlers hand their work back through server.execute
 * before touching the static state.
 */
package dev.mapselect.leaderboard;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.ProfileLookupCallback;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.yggdrasil.ProfileResult;

import dev.doctor4t.wathe.api.event.AllowPlayerDeath;
import dev.doctor4t.wathe.api.event.GameEvents;
import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.mapselect.block.LeaderboardBlockEntity;
import dev.mapselect.block.LeaderboardPanel;
import dev.mapselect.game.RoundParticipantTracker;
import dev.mapselect.level.LevelComponent;
import dev.mapselect.network.leaderboard.LeaderboardDisplayPayload;
import dev.mapselect.network.leaderboard.LeaderboardScrollPayload;
import dev.mapselect.network.leaderboard.LeaderboardSnapshotPayload;
import dev.mapselect.role.RoleTeams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Only static members and a private constructor, so all state lives in the static fields below and
 * lasts until clear runs when the server stops.
 */
public final class LeaderboardManager {
    /**
     * With the reset to interval minus one and the post-decrement check in tick, a rebuild happens
     * on every 20th tick call.
     */
    private static final int SNAPSHOT_INTERVAL_TICKS = 20;
    /**
     * Both allowDeath and afterDeath report the same death, so a repeat of the same victim and
     * killer within this many ticks of the first report is not credited again.
     */
    private static final int KILL_DEDUP_TICKS = 20;
    /**
     * Requests refused by this cap are not added to REQUESTED_SKINS, so they are retried on a
     * later snapshot.
     */
    private static final int MAX_CONCURRENT_SKIN_LOOKUPS = 4;
    /**
     * Compared with a squared distance, so no square root is needed; the effective reach is 8.
     */
    private static final double MAX_INTERACTION_DISTANCE_SQUARED = 8.0 * 8.0;

    /**
     * One round session per world key; a new round in the same world replaces the previous
     * session.
     */
    private static final Map<class_5321<class_1937>, RoundSession> SESSIONS = new HashMap<>();
    /**
     * Keyed by victim ID, holding only the last credited killer for that victim.
     */
    private static final Map<UUID, RecentKill> RECENT_KILLS = new HashMap<>();
    private static final Map<UUID, SkinProperty> SKIN_PROPERTIES = new HashMap<>();
    /**
     * Each player ID is looked up at most once until clear, even when the lookup fails.
     */
    private static final Set<UUID> REQUESTED_SKINS = new LinkedHashSet<>();
    /**
     * Only IDs in this set become snapshot entries; others wait for a verified skin lookup.
     */
    private static final Set<UUID> VERIFIED_PLAYERS = new LinkedHashSet<>();
    private static final Set<UUID> AUTOMATED_PLAYERS = new LinkedHashSet<>();
    /**
     * Per player, world and panel origin, so one player can hold a different view on each panel.
     */
    private static final Map<PlayerDisplayKey, PlayerDisplayState> DISPLAY_STATES = new HashMap<>();
    /**
     * Set only by tick, not by the join-time send; rankedEntryCount also reads it to bound
     * scrolling.
     */
    private static LeaderboardSnapshotPayload lastBroadcast;
    /**
     * Zeroing this forces a rebuild and possible broadcast on the next tick.
     */
    private static int ticksUntilSnapshot;
    private static int activeSkinLookups;

    private LeaderboardManager() {
    }

    public static void register() {
        // Payload types are registered before the receiver and before any send uses them.
        PayloadTypeRegistry.playS2C().register(LeaderboardSnapshotPayload.ID, LeaderboardSnapshotPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(LeaderboardDisplayPayload.ID, LeaderboardDisplayPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(LeaderboardScrollPayload.ID, LeaderboardScrollPayload.CODEC);
        // Received payloads are handled off the server thread, so the work is queued with execute.
        ServerPlayNetworking.registerGlobalReceiver(LeaderboardScrollPayload.ID, (payload, context) ->
                context.server().execute(() -> handleScroll(context.player(), payload)));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                server.execute(() -> {
                    // touch runs first so the joining player is verified and has a stats entry
                    // before the snapshot is built; it also zeroes the counter so everyone else
                    // gets the new list next tick.
                    touch(handler.field_14140);
                    sendSnapshot(handler.field_14140, createSnapshot(server));
                }));
        // Drops every display state of this player in all worlds, so on rejoin the views are
        // seeded again from the panel controllers.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                server.execute(() -> DISPLAY_STATES.keySet().removeIf(key ->
                        key.playerId().equals(handler.field_14140.method_5667()))));
        GameEvents.ON_FINISH_INITIALIZE.register(LeaderboardManager::beginRound);
        GameEvents.ON_FINISH_FINALIZE.register(LeaderboardManager::finishRound);
        // Both death hooks feed recordDeath; the dedup window and putIfAbsent in markDead keep one
        // death from counting twice.
        AllowPlayerDeath.EVENT.register(LeaderboardManager::allowDeath);
        ServerLivingEntityEvents.AFTER_DEATH.register(LeaderboardManager::afterDeath);
        ServerTickEvents.END_SERVER_TICK.register(LeaderboardManager::tick);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> clear());
    }

    /**
     * Fixes the participant set and each player's side at round start, so later role changes do
     * not change how results are attributed.
     */
    private static void beginRound(class_1937 rawWorld, GameWorldComponent game) {
        if (!(rawWorld instanceof class_3218 world) || game == null) {
            return;
        }
        var participants = new LinkedHashSet<UUID>();
        var sides = new LinkedHashMap<UUID, String>();
        var stats = component(world.method_8503());
        for (class_3222 player : world.method_18456()) {
            // Only players that hold a role and are not automated take part; stats.touch makes
            // sure they have an entry.
            if (game.getRoles().containsKey(player.method_5667()) && !isAutomatedPlayer(player)) {
                participants.add(player.method_5667());
                var side = RoleTeams.sideKey(game, player);
                if (side != null) {
                    sides.put(player.method_5667(), side);
                }
                stats.touch(player.method_5667(), player.method_7334().getName());
            }
        }
        // The tick stored here is the base for every participant's alive time.
        SESSIONS.put(world.method_27983(), new RoundSession(world.method_8510(), participants, sides));
    }

    private static void finishRound(class_1937 rawWorld, GameWorldComponent game) {
        if (!(rawWorld instanceof class_3218 world) || game == null) {
            return;
        }
        // The session is removed before the win check, so a round without a result leaves no stale
        // session behind.
        var session = SESSIONS.remove(world.method_27983());
        var roundEnd = GameRoundEndComponent.KEY.getNullable(world);
        if (roundEnd == null || roundEnd.getWinStatus() == GameFunctions.WinStatus.NONE) {
            return;
        }
        var stats = component(world.method_8503());
        var handled = new LinkedHashSet<UUID>();
        for (var entry : roundEnd.getPlayers()) {
            if (entry == null || entry.player() == null) {
                continue;
            }
            var playerId = entry.player().getId();
            // handled.add returns false for an ID already seen, so a duplicate round-end entry is
            // recorded once.
            if (playerId == null || !handled.add(playerId)) {
                continue;
            }
            // With a session only players present at round start count; without one the side is
            // read from the current game and alive time is 0.
            if (session != null && !session.includes(playerId)) {
                continue;
            }
            if (!RoundParticipantTracker.isRoundParticipant(world, game, playerId)
                    || RoundParticipantTracker.isRoundSpectator(world, game, playerId)) {
                continue;
            }
            var name = entry.player().getName();
            var won = roundEnd.didWin(playerId);
            var side = session == null ? RoleTeams.sideKey(game, playerId) : session.side(playerId);
            stats.recordRound(playerId, name, won, side);
            // Example: round started at tick 1000, the player died at 1600 and the round ended at
            // 2400, so 600 is recorded; a survivor gets 1400.
            var aliveTicks = session == null ? 0L : session.aliveTicks(playerId, world.method_8510());
            stats.recordAliveTime(playerId, name, aliveTicks);
        }
        ticksUntilSnapshot = 0;
    }

    /**
     * Only observes the death; it always returns true and never cancels it.
     */
    private static boolean allowDeath(class_1657 victim, class_1657 killer, class_2960 deathReason) {
        recordDeath(victim, killer);
        return true;
    }

    private static void afterDeath(class_1309 entity, class_1282 source) {
        if (!(entity instanceof class_3222 victim)) {
            return;
        }
        // A damage source without a player attacker still reaches recordDeath with a null killer,
        // so the victim's death tick is marked.
        var killer = source == null ? null
                : source.method_5529() instanceof class_1657 player ? player : null;
        recordDeath(victim, killer);
    }

    /**
     * Deaths involving an automated victim or killer are ignored entirely, including the death
     * mark.
     */
    private static void recordDeath(class_1657 victim, class_1657 killer) {
        if (!(victim instanceof class_3222 serverVictim) || !(serverVictim.method_37908() instanceof class_3218 world)) {
            return;
        }
        if (isAutomatedPlayer(serverVictim)
                || (killer instanceof class_3222 automatedKiller && isAutomatedPlayer(automatedKiller))) {
            return;
        }
        var game = GameWorldComponent.KEY.getNullable(world);
        if (game == null || !game.isRunning() || !RoundParticipantTracker.isRoundParticipant(world, game, serverVictim.method_5667())) {
            return;
        }
        // The death is marked before the killer checks, so deaths with no credited killer still
        // end the victim's alive time.
        var session = SESSIONS.get(world.method_27983());
        if (session != null) {
            session.markDead(serverVictim.method_5667(), world.method_8510());
        }
        // Credit needs a different server player in the same world who is alive in survival, holds
        // a role and is a round participant; self-kills never count.
        if (!(killer instanceof class_3222 serverKiller) || serverKiller == serverVictim
                || serverKiller.method_37908() != world
                || !GameFunctions.isPlayerAliveAndSurvival(serverKiller)
                || !game.getRoles().containsKey(serverKiller.method_5667())
                || !RoundParticipantTracker.isRoundParticipant(world, game, serverKiller.method_5667())) {
            return;
        }
        if (wasRecentlyCounted(serverVictim.method_5667(), serverKiller.method_5667(), world.method_27983(), world.method_8510())) {
            return;
        }

        component(world.method_8503()).recordKill(serverKiller.method_5667(), serverKiller.method_7334().getName());
        ticksUntilSnapshot = 0;
    }

    /**
     * Entries from this world older than the window are pruned first; entries from other worlds
     * stay until a death happens there. Example: a report at tick 100 is recorded; the same pair
     * at 115 is a repeat (15 ≤ 20); at 125 the old entry is pruned and the kill counts again. A
     * repeat does not move the stored tick, so the window is measured from the first report, and a
     * different killer overwrites the entry and is credited.
     */
    private static boolean wasRecentlyCounted(UUID victimId, UUID killerId, class_5321<class_1937> world, long tick) {
        RECENT_KILLS.entrySet().removeIf(entry ->
                entry.getValue().world().equals(world)
                        && tick - entry.getValue().tick() > KILL_DEDUP_TICKS);
        var previous = RECENT_KILLS.get(victimId);
        if (previous != null
                && previous.killerId().equals(killerId)
                && previous.world().equals(world)
                && tick - previous.tick() <= KILL_DEDUP_TICKS) {
            return true;
        }
        RECENT_KILLS.put(victimId, new RecentKill(killerId, world, tick));
        return false;
    }

    private static void handleScroll(class_3222 player, LeaderboardScrollPayload payload) {
        if (player == null || payload == null || payload.amount() == 0
                || !(player.method_37908() instanceof class_3218 world)) {
            return;
        }
        // The player's position is measured against the block position from the payload; farther
        // requests are dropped.
        if (player.method_19538().method_1025(class_243.method_24953(payload.pos())) > MAX_INTERACTION_DISTANCE_SQUARED) {
            return;
        }
        var panel = LeaderboardPanel.find(world, payload.pos());
        if (panel == null) {
            return;
        }
        var playerKey = displayKey(player, panel);
        var current = displayState(player, panel);
        // The clamp bound comes from the last broadcast list, not from live stats, so it matches
        // what clients were sent.
        var entryCount = rankedEntryCount(current.category());
        var nextOffset = LeaderboardLayout.clampScrollOffset(current.scrollOffset(), payload.amount(),
                entryCount, panel.height());
        var next = new PlayerDisplayState(current.category(), nextOffset);
        // The new state is stored and sent back to this player only; other players' views of the
        // same panel do not change.
        DISPLAY_STATES.put(playerKey, next);
        sendDisplay(player, panel, next);
    }

    public static void changeCategory(class_3222 player, LeaderboardPanel panel, int amount) {
        if (player == null || panel == null || amount == 0) {
            return;
        }
        var current = displayState(player, panel);
        // The offset resets to 0 because the old offset may point past the end of the new
        // category's shorter list.
        var next = new PlayerDisplayState(current.category().cycle(amount), 0);
        DISPLAY_STATES.put(displayKey(player, panel), next);
        sendDisplay(player, panel, next);
    }

    /**
     * The first access seeds the state from the panel controller, or KILLS at offset 0 without
     * one, and caches it, so later controller changes do not reach this player until they
     * disconnect. Example: controller offset 12 with a maximum of 5 gives 5; a negative offset
     * gives 0.
     */
    private static PlayerDisplayState displayState(class_3222 player, LeaderboardPanel panel) {
        var key = displayKey(player, panel);
        var existing = DISPLAY_STATES.get(key);
        if (existing != null) {
            return existing;
        }
        LeaderboardBlockEntity controller = panel.controller(player.method_37908());
        var category = controller == null ? LeaderboardCategory.KILLS : controller.category();
        var requestedOffset = controller == null ? 0 : controller.scrollOffset();
        var offset = Math.max(0, Math.min(maximumScrollOffset(panel, category), requestedOffset));
        var created = new PlayerDisplayState(category, offset);
        DISPLAY_STATES.put(key, created);
        return created;
    }

    private static PlayerDisplayKey displayKey(class_3222 player, LeaderboardPanel panel) {
        return new PlayerDisplayKey(player.method_5667(), player.method_37908().method_27983(), panel.origin());
    }

    private static int maximumScrollOffset(LeaderboardPanel panel, LeaderboardCategory category) {
        return LeaderboardLayout.maximumScrollOffset(rankedEntryCount(category), panel.height());
    }

    /**
     * Returns 0 before the first broadcast. LEVEL counts every entry, since each entry gets a
     * level (1 by default); other categories count only positive values. Example: kills of 5, 0
     * and 2 give 2 for KILLS and 3 for LEVEL.
     */
    private static int rankedEntryCount(LeaderboardCategory category) {
        if (lastBroadcast == null) {
            return 0;
        }
        var entryCount = 0;
        for (var entry : lastBroadcast.entries()) {
            if (category == LeaderboardCategory.LEVEL || leaderboardValue(entry, category) > 0) {
                entryCount++;
            }
        }
        return entryCount;
    }

    /**
     * A switch expression over the enum with no default, so a new category will not compile until
     * a case is added here.
     */
    private static long leaderboardValue(LeaderboardSnapshotPayload.Entry entry, LeaderboardCategory category) {
        return switch (category) {
            case KILLS -> entry.kills();
            case LEVEL -> entry.level();
            case WINS -> entry.wins();
            case KILLER_WINS -> entry.killerWins();
            case NEUTRAL_WINS -> entry.neutralWins();
            case CIVILIAN_WINS -> entry.civilianWins();
            case LONGEST_WIN_STREAK -> entry.longestWinStreak();
            case LONGEST_ALIVE -> entry.longestAliveTicks();
        };
    }

    private static void tick(MinecraftServer server) {
        // Post-decrement: while the counter is above 0 the call returns and counts down; the build
        // runs on the call that sees 0.
        if (server == null || ticksUntilSnapshot-- > 0) {
            return;
        }
        ticksUntilSnapshot = SNAPSHOT_INTERVAL_TICKS - 1;
        var snapshot = createSnapshot(server);
        // An equal snapshot is neither resent nor stored, so idle ticks send nothing.
        if (snapshot.equals(lastBroadcast)) {
            return;
        }
        lastBroadcast = snapshot;
        for (class_3222 player : server.method_3760().method_14571()) {
            sendSnapshot(player, snapshot);
        }
    }

    /**
     * Besides building the payload, it reclassifies online players: automated ones are removed
     * from the stats component, and real ones are verified, touched and have their current skin
     * cached.
     */
    private static LeaderboardSnapshotPayload createSnapshot(MinecraftServer server) {
        var component = component(server);
        for (class_3222 player : server.method_3760().method_14571()) {
            if (isAutomatedPlayer(player)) {
                AUTOMATED_PLAYERS.add(player.method_5667());
                component.remove(player.method_5667());
                continue;
            }
            AUTOMATED_PLAYERS.remove(player.method_5667());
            VERIFIED_PLAYERS.add(player.method_5667());
            component.touch(player.method_5667(), player.method_7334().getName());
            cacheSkin(player.method_7334());
        }
        Map<UUID, Integer> levels = new LinkedHashMap<>();
        // A player with levels in several worlds keeps the highest level.
        for (class_3218 world : server.method_3738()) {
            var levelComponent = LevelComponent.KEY.getNullable(world);
            if (levelComponent == null) {
                continue;
            }
            for (var entry : levelComponent.entries().entrySet()) {
                var level = LevelComponent.levelForXp(entry.getValue());
                levels.merge(entry.getKey(), level, Math::max);
            }
        }
        var statsByPlayer = new LinkedHashMap<UUID, LeaderboardStatsComponent.Entry>();
        for (var entry : component.entries()) {
            statsByPlayer.put(entry.playerId(), entry);
        }
        // Players with only a level and no stats entry are included too, with zero stats.
        var playerIds = new LinkedHashSet<UUID>(statsByPlayer.keySet());
        playerIds.addAll(levels.keySet());

        List<LeaderboardSnapshotPayload.Entry> entries = new ArrayList<>(playerIds.size());
        for (var playerId : playerIds) {
            if (AUTOMATED_PLAYERS.contains(playerId)) {
                continue;
            }
            var stats = statsByPlayer.get(playerId);
            var name = stats != null && !stats.name().isBlank() ? stats.name() : resolveName(server, playerId);
            // resolveName falls back to the first 8 characters of the UUID. Such a name can pass
            // the format check, so it is also compared with that prefix and the entry is dropped.
            if (!isPossibleRealPlayerName(name) || name.equalsIgnoreCase(playerId.toString().substring(0, 8))) {
                continue;
            }
            var skin = SKIN_PROPERTIES.get(playerId);
            // Offline players not yet verified trigger a lookup and are left out until its result
            // arrives.
            if (!VERIFIED_PLAYERS.contains(playerId)) {
                requestSkin(server, playerId, name);
                continue;
            }
            entries.add(new LeaderboardSnapshotPayload.Entry(
                    playerId,
                    name,
                    skin == null ? "" : skin.value(),
                    skin == null ? "" : skin.signature(),
                    stats == null ? 0 : stats.kills(),
                    levels.getOrDefault(playerId, 1),
                    stats == null ? 0 : stats.wins(),
                    stats == null ? 0 : stats.killerWins(),
                    stats == null ? 0 : stats.neutralWins(),
                    stats == null ? 0 : stats.civilianWins(),
                    stats == null ? 0 : stats.longestWinStreak(),
                    stats == null ? 0L : stats.longestAliveTicks()));
        }
        // Case-insensitive name order with the UUID as a tie-break gives a stable order, so equal
        // data yields equal snapshots regardless of map order.
        entries.sort(Comparator.comparing(LeaderboardSnapshotPayload.Entry::name, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(LeaderboardSnapshotPayload.Entry::playerId));
        return new LeaderboardSnapshotPayload(entries);
    }

    /**
     * Same classification as in createSnapshot but for a single joining player, and it forces a
     * rebuild either way.
     */
    private static void touch(class_3222 player) {
        if (player == null || player.method_5682() == null) {
            return;
        }
        if (isAutomatedPlayer(player)) {
            AUTOMATED_PLAYERS.add(player.method_5667());
            component(player.method_5682()).remove(player.method_5667());
            ticksUntilSnapshot = 0;
            return;
        }
        AUTOMATED_PLAYERS.remove(player.method_5667());
        VERIFIED_PLAYERS.add(player.method_5667());
        component(player.method_5682()).touch(player.method_5667(), player.method_7334().getName());
        ticksUntilSnapshot = 0;
    }

    /**
     * Tries the online player's profile, then the optional profile from method_3793().method_14512
     * when method_3793() is not null, and finally the 8-character UUID prefix.
     */
    private static String resolveName(MinecraftServer server, UUID playerId) {
        var online = server.method_3760().method_14602(playerId);
        if (online != null) {
            return online.method_7334().getName();
        }
        GameProfile cached = server.method_3793() == null
                ? null
                : server.method_3793().method_14512(playerId).orElse(null);
        if (cached != null && cached.getName() != null && !cached.getName().isBlank()) {
            return cached.getName();
        }
        return playerId.toString().substring(0, 8);
    }

    /**
     * Marks the player verified and requested, so no async lookup is started for them; an existing
     * skin is kept when the profile has no texture.
     */
    private static void cacheSkin(GameProfile profile) {
        var skin = skinProperty(profile);
        if (profile == null || profile.getId() == null) {
            return;
        }
        VERIFIED_PLAYERS.add(profile.getId());
        REQUESTED_SKINS.add(profile.getId());
        if (skin != null) {
            SKIN_PROPERTIES.put(profile.getId(), skin);
        }
    }

    private static void requestSkin(MinecraftServer server, UUID playerId, String playerName) {
        // Because of short-circuiting, REQUESTED_SKINS.add runs only when under the cap, so a
        // capped request is not marked and can be retried.
        if (server == null || playerId == null
                || activeSkinLookups >= MAX_CONCURRENT_SKIN_LOOKUPS || !REQUESTED_SKINS.add(playerId)) {
            return;
        }
        activeSkinLookups++;
        // Looks up by UUID first; if that is not verified and a name exists, resolves the name to
        // a profile and fetches that profile's ID instead. Any error gives UNRESOLVED.
        CompletableFuture.supplyAsync(() -> {
                    try {
                        var lookup = fetchSkin(server, playerId);
                        if (lookup.verified() || playerName == null || playerName.isBlank()) {
                            return lookup;
                        }
                        // A one-element array lets the anonymous callback hand the profile out of
                        // its method; a failed lookup leaves it null.
                        var resolved = new GameProfile[1];
                        server.method_3719().findProfilesByNames(new String[]{playerName}, new ProfileLookupCallback() {
                            @Override
                            public void onProfileLookupSucceeded(GameProfile profile) {
                                resolved[0] = profile;
                            }

                            @Override
                            public void onProfileLookupFailed(String profileName, Exception exception) {
                            }
                        });
                        return resolved[0] == null ? SkinLookup.UNRESOLVED : fetchSkin(server, resolved[0].getId());
                    } catch (Throwable ignored) {
                        return SkinLookup.UNRESOLVED;
                    }
                })
                .whenComplete((lookup, ignored) -> server.execute(() -> {
                    // Runs on the server thread; the floor at 0 covers clear having reset the
                    // counter while lookups were still running.
                    activeSkinLookups = Math.max(0, activeSkinLookups - 1);
                    if (lookup == null || !lookup.verified()) {
                        return;
                    }
                    // The result is stored under the original ID even when it came from the
                    // profile found by name.
                    VERIFIED_PLAYERS.add(playerId);
                    if (lookup.skin() != null) {
                        SKIN_PROPERTIES.put(playerId, lookup.skin());
                    }
                    ticksUntilSnapshot = 0;
                }));
    }

    private static SkinLookup fetchSkin(MinecraftServer server, UUID playerId) {
        // Any non-null result counts as verified, even when the profile carries no texture.
        ProfileResult result = server.method_3844().fetchProfile(playerId, true);
        return result == null
                ? SkinLookup.UNRESOLVED
                : new SkinLookup(true, skinProperty(result.profile()));
    }

    private static SkinProperty skinProperty(GameProfile profile) {
        if (profile == null) {
            return null;
        }
        // Takes the first textures property with a non-blank value; a missing signature becomes an
        // empty string.
        for (Property property : profile.getProperties().get("textures")) {
            if (property != null && property.value() != null && !property.value().isBlank()) {
                return new SkinProperty(property.value(), property.signature() == null ? "" : property.signature());
            }
        }
        return null;
    }

    /**
     * Accepts 3 to 16 characters of ASCII letters, digits and underscore only. Example: "Steve_01"
     * passes; "ab" and "a b" fail.
     */
    private static boolean isPossibleRealPlayerName(String name) {
        if (name == null || name.length() < 3 || name.length() > 16) {
            return false;
        }
        for (var i = 0; i < name.length(); i++) {
            var character = name.charAt(i);
            if ((character < 'a' || character > 'z')
                    && (character < 'A' || character > 'Z')
                    && (character < '0' || character > '9')
                    && character != '_') {
                return false;
            }
        }
        return true;
    }

    private static boolean isAutomatedPlayer(class_3222 player) {
        // Checks both the player's class and the class of the object in field_13987.
        return player != null && (isCarpetFakeType(player.getClass())
                || isCarpetFakeType(player.field_13987 == null ? null : player.field_13987.getClass()));
    }

    // Detects Carpet's fake players by class name, since the mod is not a compile-time dependency.
    private static boolean isCarpetFakeType(Class<?> type) {
        // Walks the superclass chain so subclasses match too; lowercasing means a name such as
        // carpet.x.SomeFakePlayer matches.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            var name = current.getName().toLowerCase(Locale.ROOT);
            if (name.startsWith("carpet.") && name.contains("fake")) {
                return true;
            }
        }
        return false;
    }

    private static void sendSnapshot(class_3222 player, LeaderboardSnapshotPayload snapshot) {
        if (player != null
                && snapshot != null
                && ServerPlayNetworking.canSend(player, LeaderboardSnapshotPayload.ID)) {
            ServerPlayNetworking.send(player, snapshot);
        }
    }

    private static void sendDisplay(class_3222 player, LeaderboardPanel panel, PlayerDisplayState display) {
        if (player != null && panel != null && display != null
                && ServerPlayNetworking.canSend(player, LeaderboardDisplayPayload.ID)) {
            ServerPlayNetworking.send(player, new LeaderboardDisplayPayload(
                    panel.origin(), display.category(), display.scrollOffset()));
        }
    }

    private static LeaderboardStatsComponent component(MinecraftServer server) {
        // Every call goes through server.method_30002(), so all worlds share one stats component.
        return LeaderboardStatsComponent.KEY.get(server.method_30002());
    }

    /**
     * Returns an all-zero snapshot with an empty name for missing input; otherwise it forces a
     * rebuild on the next tick.
     */
    public static LeaderboardStatsComponent.AdminSnapshot adminSnapshot(MinecraftServer server, GameProfile profile) {
        if (server == null || profile == null || profile.getId() == null) {
            return new LeaderboardStatsComponent.AdminSnapshot("", 0, 0, 0, 0, 0, 0, 0, 0L);
        }
        var snapshot = component(server).snapshot(profile.getId(), profile.getName());
        ticksUntilSnapshot = 0;
        return snapshot;
    }

    /**
     * Returns the component's result, or 0 for missing input, and forces a rebuild.
     */
    public static long adminSet(MinecraftServer server, GameProfile profile, LeaderboardStat stat, long value) {
        if (server == null || profile == null || profile.getId() == null || stat == null) {
            return 0L;
        }
        var result = component(server).set(profile.getId(), profile.getName(), stat, value);
        ticksUntilSnapshot = 0;
        return result;
    }

    /**
     * Returns the component's result, or 0 for missing input, and forces a rebuild.
     */
    public static long adminAdd(MinecraftServer server, GameProfile profile, LeaderboardStat stat, long amount) {
        if (server == null || profile == null || profile.getId() == null || stat == null) {
            return 0L;
        }
        var result = component(server).add(profile.getId(), profile.getName(), stat, amount);
        ticksUntilSnapshot = 0;
        return result;
    }

    /**
     * Missing input is ignored; otherwise the stored stats are reset and a rebuild is forced.
     */
    public static void adminReset(MinecraftServer server, GameProfile profile) {
        if (server == null || profile == null || profile.getId() == null) {
            return;
        }
        component(server).reset(profile.getId(), profile.getName());
        ticksUntilSnapshot = 0;
    }

    /**
     * Runs when the server stops, so no sessions, skins or display states carry over into a later
     * server start in the same process.
     */
    private static void clear() {
        SESSIONS.clear();
        RECENT_KILLS.clear();
        SKIN_PROPERTIES.clear();
        REQUESTED_SKINS.clear();
        VERIFIED_PLAYERS.clear();
        AUTOMATED_PLAYERS.clear();
        DISPLAY_STATES.clear();
        lastBroadcast = null;
        ticksUntilSnapshot = 0;
        activeSkinLookups = 0;
    }

    /**
     * Participants and sides are immutable copies taken at round start; only the death ticks
     * change during the round.
     */
    private static final class RoundSession {
        private final long startTick;
        private final Set<UUID> participants;
        private final Map<UUID, String> sides;
        private final Map<UUID, Long> deathTicks = new HashMap<>();

        private RoundSession(long startTick, Set<UUID> participants, Map<UUID, String> sides) {
            this.startTick = startTick;
            this.participants = Set.copyOf(participants);
            this.sides = Map.copyOf(sides);
        }

        private boolean includes(UUID playerId) {
            return participants.contains(playerId);
        }

        private String side(UUID playerId) {
            return sides.get(playerId);
        }

        private void markDead(UUID playerId, long tick) {
            if (participants.contains(playerId)) {
                // putIfAbsent keeps the first death tick, so a second report of the same death
                // does not extend alive time.
                deathTicks.putIfAbsent(playerId, tick);
            }
        }

        private long aliveTicks(UUID playerId, long roundEndTick) {
            if (!participants.contains(playerId)) {
                return 0L;
            }
            // Survivors are measured to the round end tick; the floor at 0 guards against an end
            // tick earlier than the start.
            return Math.max(0L, deathTicks.getOrDefault(playerId, roundEndTick) - startTick);
        }
    }

    private record RecentKill(UUID killerId, class_5321<class_1937> world, long tick) {
    }

    private record SkinProperty(String value, String signature) {
    }

    /**
     * Verified means a profile was fetched; the skin may still be null.
     */
    private record SkinLookup(boolean verified, SkinProperty skin) {
        private static final SkinLookup UNRESOLVED = new SkinLookup(false, null);
    }

    private record PlayerDisplayKey(UUID playerId, class_5321<class_1937> world, class_2338 origin) {
        private PlayerDisplayKey {
            origin = origin.method_10062();
        }
    }

    private record PlayerDisplayState(LeaderboardCategory category, int scrollOffset) {
    }
}
