/*
 * Runs, on the server, the two abilities of the Sovereign of Adumbration role in game worlds:
 * Diaphanous, a timed effect with a cooldown, and Nihility, a world-wide effect that unlocks after
 * three kills. Client requests arrive as payloads and run on the server thread. They read and
 * write one RoundState per world, keyed by the world's key, which holds kill counts, Diaphanous
 * end and cooldown ticks, and at most one active Nihility. The end-of-world-tick hook expires
 * these entries and schedules lightning flashes, and every change is pushed to clients through
 * PayloadSync. Snapshot and restore store remaining ticks instead of absolute ones, so state
 * carries across a time rewind; register must run before any of this is wired up.
 */
package dev.mapselect.role.sovereign;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.event.AllowPlayerDeath;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.MapVariablesWorldComponent;
import dev.mapselect.game.DeadPlayerStatus;
import dev.mapselect.game.GexpressWorlds;
import dev.mapselect.game.RoundLifecycleHooks;
import dev.mapselect.network.PayloadSync;
import dev.mapselect.network.role.sovereign.DiaphanousStatePayload;
import dev.mapselect.network.role.sovereign.DiaphanousUsePayload;
import dev.mapselect.network.role.sovereign.NihilityProgressPayload;
import dev.mapselect.network.role.sovereign.NihilityStatePayload;
import dev.mapselect.network.role.sovereign.NihilityUsePayload;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.role.AbilitySounds;
import dev.mapselect.role.pelican.PelicanManager;
import dev.mapselect.testing.GexpressTestState;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5321;

public final class SovereignOfAdumbrationManager {
    public static final int DIAPHANOUS_DARK_LIGHT_MAX = 8;
    /**
     * Ticks are written as seconds times 20: Diaphanous lasts 160 ticks, and its 700-tick cooldown
     * is counted after those 160 ticks, because the stored cooldown end is activation plus both
     * values.
     */
    public static final int DIAPHANOUS_DURATION_TICKS = 8 * 20;
    public static final int DIAPHANOUS_COOLDOWN_TICKS = 35 * 20;
    /**
     * Kill counters are capped at this value, so extra kills beyond three are not banked.
     */
    public static final int NIHILITY_REQUIRED_KILLS = 3;
    public static final int NIHILITY_DURATION_TICKS = 45 * 20;

    /**
     * While Nihility runs, a flash lasts 40 ticks and the gap before the next one is drawn
     * inclusively from 80 to 160 ticks.
     */
    private static final int FLASH_REVEAL_TICKS = 2 * 20;
    private static final int FLASH_GAP_MIN_TICKS = 4 * 20;
    private static final int FLASH_GAP_MAX_TICKS = 8 * 20;

    /**
     * Created lazily by state(world) and dropped by clearRound, so a world without an entry has no
     * abilities running.
     */
    private static final Map<class_5321<class_1937>, RoundState> stateByWorld = new ConcurrentHashMap<>();

    private SovereignOfAdumbrationManager() {
    }

    /**
     * Codecs are registered for both directions before the receivers that depend on them, and each
     * receiver hands its work to server.execute, so ability state is only changed on the server
     * thread.
     */
    public static void register() {
        PayloadTypeRegistry.playC2S().register(DiaphanousUsePayload.ID, DiaphanousUsePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DiaphanousStatePayload.ID, DiaphanousStatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(NihilityUsePayload.ID, NihilityUsePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(NihilityStatePayload.ID, NihilityStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(NihilityProgressPayload.ID, NihilityProgressPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(DiaphanousUsePayload.ID,
                (payload, context) -> context.server().execute(() -> tryActivateDiaphanous(context.player())));
        ServerPlayNetworking.registerGlobalReceiver(NihilityUsePayload.ID,
                (payload, context) -> context.server().execute(() -> tryActivateNihility(context.player())));
        ServerTickEvents.END_WORLD_TICK.register(SovereignOfAdumbrationManager::tick);
        RoundLifecycleHooks.clearWorld(SovereignOfAdumbrationManager::clearRound);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> server.execute(() -> syncTo(handler.field_14140)));
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> syncTo(player));
        // A kill counts where the game asks whether a death may happen, as the leaderboard's do;
        // the listeners that refuse deaths are registered before this one.
        AllowPlayerDeath.EVENT.register((victim, killer, reason) -> {
            // Always returns true, so this listener never refuses a death; it only counts it.
            recordCommittedKill(victim, killer);
            return true;
        });
    }

    /**
     * Adds one kill toward Nihility when the killer is a server player in the same world as the
     * victim, has this role, and is in an active game or is a role tester; null victims and
     * self-kills are ignored.
     */
    public static void recordCommittedKill(class_1657 victim, class_1657 killer) {
        if (!(killer instanceof class_3222 sovereign) || victim == null || victim == killer) {
            return;
        }
        if (!(sovereign.method_37908() instanceof class_3218 world) || victim.method_37908() != world) {
            return;
        }
        // state(world) runs before the role check, so a RoundState entry may be created for the
        // world even when the kill is then not counted.
        RoundState state = state(world);
        if (!isSovereign(sovereign) || !canUseHere(world, sovereign)) {
            return;
        }
        int previous = state.killsByPlayer.getOrDefault(sovereign.method_5667(), 0);
        // Example: previous 1 gives 2 and the message "Nihility: 2/3 kills."; previous 3 gives
        // min(3, 4) = 3, which equals previous, so nothing is stored, synced or announced.
        int kills = Math.min(NIHILITY_REQUIRED_KILLS, previous + 1);
        if (kills == previous) {
            return;
        }
        state.killsByPlayer.put(sovereign.method_5667(), kills);
        syncProgress(sovereign);
        if (kills >= NIHILITY_REQUIRED_KILLS) {
            sovereign.method_7353(class_2561.method_43470("Nihility is ready.").method_27692(class_124.field_1064), true);
        } else {
            sovereign.method_7353(class_2561.method_43470("Nihility: " + kills + "/" + NIHILITY_REQUIRED_KILLS + " kills."), true);
        }
    }

    /**
     * Starts Nihility for the whole world once the caller passes the same eligibility checks as
     * Diaphanous and has three banked kills.
     */
    private static void tryActivateNihility(class_3222 sovereign) {
        if (sovereign == null || !(sovereign.method_37908() instanceof class_3218 world)) {
            return;
        }
        if (!GexpressWorlds.isGameWorld(world) || PelicanManager.isStashed(sovereign) ||
                !isSovereign(sovereign) || !canUseHere(world, sovereign)
                || (!DeadPlayerStatus.isLivingRoundParticipant(sovereign) && !GexpressTestState.isRoleTester(sovereign))) {
            return;
        }
        RoundState state = state(world);
        // Only one Nihility may run per world, whoever started it.
        if (state.active != null) {
            sovereign.method_7353(class_2561.method_43470("Nihility is already consuming the world."), true);
            return;
        }
        // The creative bypass skips the kill requirement, but the counter is still reset to 0
        // below.
        boolean creativeBypass = GexpressTestState.hasCreativeAbilityBypass(sovereign);
        int kills = state.killsByPlayer.getOrDefault(sovereign.method_5667(), 0);
        if (!creativeBypass && kills < NIHILITY_REQUIRED_KILLS) {
            // Example: 1 kill gives "Nihility needs 2 more kills."; 2 kills gives "needs 1 more
            // kill."
            int remaining = NIHILITY_REQUIRED_KILLS - kills;
            sovereign.method_7353(class_2561.method_43470("Nihility needs " + remaining + " more kill" + (remaining == 1 ? "." : "s.")), true);
            return;
        }

        long now = world.method_8510();
        // Ends 900 ticks from now, starts with no flash showing (0), and schedules the first flash
        // 80 to 160 ticks ahead.
        ActiveNihility active = new ActiveNihility(sovereign.method_5667(), now + NIHILITY_DURATION_TICKS, 0,
                now + randomBetween(world, FLASH_GAP_MIN_TICKS, FLASH_GAP_MAX_TICKS));
        state.active = active;
        // The spent kills are cleared and the new count of 0 is pushed before the active state is
        // broadcast to everyone in the world.
        state.killsByPlayer.put(sovereign.method_5667(), 0);
        syncProgress(sovereign);
        broadcastState(world, active);
        world.method_8396(null, sovereign.method_24515(), class_3417.field_14981, class_3419.field_15250, 0.65f, 0.62f);
        sovereign.method_7353(class_2561.method_43470("Nihility.").method_27692(class_124.field_1064), true);
    }

    /**
     * Starts Diaphanous for the caller, refusing while it is already running or while the cooldown
     * has time left, unless the creative bypass applies.
     */
    private static void tryActivateDiaphanous(class_3222 sovereign) {
        if (sovereign == null || !(sovereign.method_37908() instanceof class_3218 world)) {
            return;
        }
        if (!GexpressWorlds.isGameWorld(world) || PelicanManager.isStashed(sovereign) ||
                !isSovereign(sovereign) || !canUseHere(world, sovereign)
                || (!DeadPlayerStatus.isLivingRoundParticipant(sovereign) && !GexpressTestState.isRoleTester(sovereign))) {
            return;
        }
        RoundState state = state(world);
        UUID playerId = sovereign.method_5667();
        long now = world.method_8510();
        // Missing entries count as tick 0, so a player who never used the ability has 0 ticks
        // remaining.
        long activeRemaining = Math.max(0L, state.diaphanousUntil.getOrDefault(playerId, 0L) - now);
        if (activeRemaining > 0L) {
            sovereign.method_7353(class_2561.method_43470("Diaphanous is already active."), true);
            return;
        }

        boolean creativeBypass = GexpressTestState.hasCreativeAbilityBypass(sovereign);
        long cooldownRemaining = creativeBypass ? 0L
                : Math.max(0L, state.diaphanousCooldownUntil.getOrDefault(playerId, 0L) - now);
        if (cooldownRemaining > 0L) {
            // Whole seconds are rounded up, with a floor of 1: 21 ticks gives (21 + 19) / 20 = 2
            // s, and 20 ticks gives 1 s.
            sovereign.method_7353(class_2561.method_43470("Diaphanous ready in " + Math.max(1L, (cooldownRemaining + 19L) / 20L) + "s."), true);
            return;
        }

        // The effect end and the cooldown end are both absolute world ticks, so the cooldown entry
        // outlives the effect by 700 ticks.
        state.diaphanousUntil.put(playerId, now + DIAPHANOUS_DURATION_TICKS);
        if (creativeBypass) {
            // With the bypass, any leftover cooldown entry is removed, so the payload shows no
            // cooldown.
            state.diaphanousCooldownUntil.remove(playerId);
        } else {
            state.diaphanousCooldownUntil.put(playerId, now + DIAPHANOUS_DURATION_TICKS + DIAPHANOUS_COOLDOWN_TICKS);
        }
        broadcastDiaphanous(world, playerId, state);
        AbilitySounds.playTo(sovereign, class_3417.field_14696, class_3419.field_15248, 0.55f, 0.7f);
        sovereign.method_7353(class_2561.method_43470("Diaphanous.").method_27692(class_124.field_1064), true);
    }

    /**
     * Does work only for worlds that already have state. Once the game is no longer active and no
     * role testers remain, the whole round state is cleared.
     */
    private static void tick(class_3218 world) {
        if (!GexpressWorlds.isGameWorld(world)) {
            return;
        }
        RoundState state = stateByWorld.get(world.method_27983());
        if (state == null) {
            return;
        }
        if (!isActiveGame(world) && !GexpressTestState.hasRoleTesters()) {
            clearRound(world);
            return;
        }
        tickDiaphanous(world, state);
        ActiveNihility active = state == null ? null : state.active;
        if (active == null) {
            return;
        }
        long now = world.method_8510();
        // Nihility ends once the world time reaches untilTick.
        if (now >= active.untilTick) {
            end(world);
            return;
        }
        // A nonzero flashUntilTick means a flash is showing; when it runs out, the next gap is
        // drawn and no new flash starts on that same tick.
        if (active.flashUntilTick > 0L) {
            if (now >= active.flashUntilTick) {
                active.flashUntilTick = 0L;
                active.nextFlashTick = now + randomBetween(world, FLASH_GAP_MIN_TICKS, FLASH_GAP_MAX_TICKS);
            }
            return;
        }
        if (now < active.nextFlashTick) {
            return;
        }
        // The flash is clipped to the end of Nihility, e.g. now 1000 with untilTick 1030 gives a
        // flash until 1030 rather than 1040; the broadcast carries the flash ticks to clients.
        active.flashUntilTick = Math.min(active.untilTick, now + FLASH_REVEAL_TICKS);
        broadcastState(world, active);
        playLightningFlash(world);
    }

    /**
     * Expires Diaphanous effects that ran out or whose player no longer qualifies, then drops
     * cooldowns that have passed.
     */
    private static void tickDiaphanous(class_3218 world, RoundState state) {
        long now = world.method_8510();
        // Loops over a copy of the keys because entries are removed inside the loop.
        for (UUID playerId : new ArrayList<>(state.diaphanousUntil.keySet())) {
            class_3222 player = world.method_8503().method_3760().method_14602(playerId);
            // A player not found in the server's player list is not treated as invalid, so an
            // offline player's effect only ends by time.
            boolean invalidPlayer = player != null && (player.method_37908() != world || PelicanManager.isStashed(player) ||
                    !isSovereign(player) || (!DeadPlayerStatus.isLivingRoundParticipant(player)
                    && !GexpressTestState.isRoleTester(player)));
            if (now >= state.diaphanousUntil.getOrDefault(playerId, 0L) || invalidPlayer) {
                state.diaphanousUntil.remove(playerId);
                // Broadcast after removal, so viewers get 0 active ticks plus any cooldown still
                // left for that player.
                broadcastDiaphanous(world, playerId, state);
            }
        }
        // Expired cooldowns are removed without a broadcast.
        state.diaphanousCooldownUntil.entrySet().removeIf(entry -> entry.getValue() <= now);
    }

    /**
     * Stops the running Nihility and sends every player in the world the cleared state; kill
     * counts and Diaphanous entries are left as they are.
     */
    private static void end(class_3218 world) {
        if (world == null) {
            return;
        }
        RoundState state = stateByWorld.get(world.method_27983());
        if (state == null || state.active == null) {
            return;
        }
        state.active = null;
        for (class_3222 player : world.method_18456()) {
            PayloadSync.forget(player, NihilityStatePayload.ID);
            PayloadSync.sendIfChanged(player, NihilityStatePayload.ID, NihilityStatePayload.clear());
        }
    }

    /**
     * Called on round clear and from tick. It drops the world's state and resets each player's
     * three client views, and syncProgress then sends 0 because the state entry is gone.
     */
    private static void clearRound(class_1937 world) {
        if (world instanceof class_3218 serverWorld) {
            stateByWorld.remove(serverWorld.method_27983());
            for (class_3222 player : serverWorld.method_18456()) {
                PayloadSync.forget(player, DiaphanousStatePayload.ID);
                PayloadSync.forget(player, NihilityStatePayload.ID);
                PayloadSync.forget(player, NihilityProgressPayload.ID);
                PayloadSync.sendIfChanged(player, DiaphanousStatePayload.ID, DiaphanousStatePayload.clearAll());
                PayloadSync.sendIfChanged(player, NihilityStatePayload.ID, NihilityStatePayload.clear());
                syncProgress(player);
            }
        }
    }

    /**
     * Captures the world's ability state as remaining ticks rather than absolute ticks, so restore
     * can rebase it on the world time it finds then.
     */
    public static TimeState snapshotForTimeRewind(class_3218 world) {
        if (world == null) {
            return new TimeState(Map.of(), Map.of(), Map.of(), null);
        }
        RoundState state = stateByWorld.get(world.method_27983());
        if (state == null) {
            return new TimeState(Map.of(), Map.of(), Map.of(), null);
        }
        long now = world.method_8510();
        Map<UUID, Long> diaphanous = new ConcurrentHashMap<>();
        // Example: an end tick of 5000 at now 4800 is stored as 200; restored at time 4000, it
        // becomes 4200.
        state.diaphanousUntil.forEach((id, until) -> diaphanous.put(id, Math.max(0L, until - now)));
        Map<UUID, Long> diaphanousCooldowns = new ConcurrentHashMap<>();
        state.diaphanousCooldownUntil.forEach((id, until) -> diaphanousCooldowns.put(id, Math.max(0L, until - now)));
        ActiveNihility active = state.active;
        // A flashUntilTick of 0 becomes max(0, 0 - now) = 0, so "no flash showing" survives the
        // round trip.
        ActiveSnapshot activeSnapshot = active == null ? null
                : new ActiveSnapshot(active.activatorId, Math.max(0L, active.untilTick - world.method_8510()),
                Math.max(0L, active.flashUntilTick - world.method_8510()), Math.max(0L, active.nextFlashTick - world.method_8510()));
        return new TimeState(Map.copyOf(state.killsByPlayer), Map.copyOf(diaphanous), Map.copyOf(diaphanousCooldowns), activeSnapshot);
    }

    /**
     * Always replaces the world's state with a fresh RoundState, which stays empty when the
     * snapshot is null, and then resyncs every player in the world.
     */
    public static void restoreForTimeRewind(class_3218 world, TimeState state) {
        if (world == null) {
            return;
        }
        RoundState restoredState = new RoundState();
        if (state != null) {
            restoredState.killsByPlayer.putAll(state.kills());
            long now = world.method_8510();
            state.diaphanous().forEach((id, remaining) -> {
                // Entries with no time left are dropped, not restored as already expired.
                if (remaining > 0L) {
                    restoredState.diaphanousUntil.put(id, now + remaining);
                }
            });
            state.diaphanousCooldowns().forEach((id, remaining) -> {
                if (remaining > 0L) {
                    restoredState.diaphanousCooldownUntil.put(id, now + remaining);
                }
            });
            ActiveSnapshot snapshot = state.active();
            // A Nihility with no remaining time is not restored. If the next flash was already due
            // (0 ticks), it is set to now, so it fires on the next tick.
            if (snapshot != null && snapshot.remainingTicks() > 0L) {
                restoredState.active = new ActiveNihility(snapshot.activatorId(), now + snapshot.remainingTicks(),
                        snapshot.flashTicks() <= 0L ? 0L : now + snapshot.flashTicks(),
                        snapshot.nextFlashTicks() <= 0L ? now : now + snapshot.nextFlashTicks());
            }
        }
        stateByWorld.put(world.method_27983(), restoredState);
        ActiveNihility restored = restoredState.active;
        for (class_3222 player : world.method_18456()) {
            syncDiaphanousTo(player, world, restoredState);
            PayloadSync.forget(player, NihilityStatePayload.ID);
            PayloadSync.forget(player, NihilityProgressPayload.ID);
            PayloadSync.sendIfChanged(player, NihilityStatePayload.ID, restored == null ? NihilityStatePayload.clear()
                    : payload(world, restored));
            syncProgress(player);
        }
    }

    /**
     * Resends this player's full view of the world's abilities; it runs on join and after a world
     * change, and clears everything when the world has no state.
     */
    private static void syncTo(class_3222 player) {
        if (player == null || !(player.method_37908() instanceof class_3218 world)) {
            return;
        }
        RoundState state = stateByWorld.get(world.method_27983());
        syncDiaphanousTo(player, world, state);
        ActiveNihility active = state == null ? null : state.active;
        PayloadSync.forget(player, NihilityStatePayload.ID);
        PayloadSync.forget(player, NihilityProgressPayload.ID);
        PayloadSync.sendIfChanged(player, NihilityStatePayload.ID, active == null ? NihilityStatePayload.clear() : payload(world, active));
        syncProgress(player);
    }

    /**
     * Clears the viewer's whole Diaphanous view first, then sends one entry per running effect, so
     * entries that have gone do not linger on the client.
     */
    private static void syncDiaphanousTo(class_3222 viewer, class_3218 world, RoundState state) {
        PayloadSync.forget(viewer, DiaphanousStatePayload.ID);
        PayloadSync.sendIfChanged(viewer, DiaphanousStatePayload.ID, DiaphanousStatePayload.clearAll());
        if (state == null) {
            return;
        }
        for (UUID playerId : state.diaphanousUntil.keySet()) {
            PayloadSync.sendIfChanged(viewer, DiaphanousStatePayload.ID, diaphanousPayload(world, playerId, state));
        }
        // The viewer's own cooldown is still shown after the effect itself has ended.
        if (!state.diaphanousUntil.containsKey(viewer.method_5667()) && state.diaphanousCooldownUntil.containsKey(viewer.method_5667())) {
            PayloadSync.sendIfChanged(viewer, DiaphanousStatePayload.ID, diaphanousPayload(world, viewer.method_5667(), state));
        }
    }

    private static void broadcastDiaphanous(class_3218 world, UUID playerId, RoundState state) {
        DiaphanousStatePayload payload = diaphanousPayload(world, playerId, state);
        for (class_3222 viewer : world.method_18456()) {
            PayloadSync.sendIfChanged(viewer, DiaphanousStatePayload.ID, payload);
        }
    }

    /**
     * Both values are ticks left from now, clamped to between 0 and Integer.MAX_VALUE; a missing
     * entry yields 0.
     */
    private static DiaphanousStatePayload diaphanousPayload(class_3218 world, UUID playerId, RoundState state) {
        long now = world.method_8510();
        int active = (int) Math.min(Integer.MAX_VALUE, Math.max(0L, state.diaphanousUntil.getOrDefault(playerId, 0L) - now));
        int cooldown = (int) Math.min(Integer.MAX_VALUE, Math.max(0L, state.diaphanousCooldownUntil.getOrDefault(playerId, 0L) - now));
        return new DiaphanousStatePayload(playerId, active, cooldown, false);
    }

    /**
     * Sends the player's banked kill count for their current world, or 0 when that world has no
     * state.
     */
    private static void syncProgress(class_3222 player) {
        if (player == null) {
            return;
        }
        RoundState state = player.method_37908() == null ? null : stateByWorld.get(player.method_37908().method_27983());
        PayloadSync.sendIfChanged(player, NihilityProgressPayload.ID,
                new NihilityProgressPayload(state == null ? 0 : state.killsByPlayer.getOrDefault(player.method_5667(), 0)));
    }

    private static void broadcastState(class_3218 world, ActiveNihility active) {
        NihilityStatePayload payload = payload(world, active);
        for (class_3222 player : world.method_18456()) {
            PayloadSync.sendIfChanged(player, NihilityStatePayload.ID, payload);
        }
    }

    /**
     * The active flag is derived from remaining ticks, so a payload built at or after untilTick
     * reports Nihility as off.
     */
    private static NihilityStatePayload payload(class_3218 world, ActiveNihility active) {
        long now = world.method_8510();
        int remaining = (int) Math.min(Integer.MAX_VALUE, Math.max(0L, active.untilTick - now));
        int flash = (int) Math.min(Integer.MAX_VALUE, Math.max(0L, active.flashUntilTick - now));
        return new NihilityStatePayload(remaining > 0, active.activatorId, remaining, flash);
    }

    /**
     * Spawns a lightning entity just outside the play area; if the entity cannot be created, a
     * sound plays at that spot instead.
     */
    private static void playLightningFlash(class_3218 world) {
        class_243 position = outsideLightningPosition(world);
        class_1538 lightning = class_1299.field_6112.method_5883(world);
        if (lightning != null) {
            lightning.method_29498(true);
            lightning.method_24203(position.field_1352, position.field_1351, position.field_1350);
            world.method_8649(lightning);
            return;
        }
        world.method_43128(null, position.field_1352, position.field_1351, position.field_1350, class_3417.field_14865,
                class_3419.field_15252, 1.0f, 1.0f);
    }

    // Picks a spot just outside the play area, or on a ring around spawn when no play area is set.
    private static class_243 outsideLightningPosition(class_3218 world) {
        MapVariablesWorldComponent map = MapVariablesWorldComponent.KEY.getNullable(world);
        class_238 area = map == null ? null : map.getPlayArea();
        double x;
        double z;
        if (area != null) {
            // The strike lands 10 to 18 blocks beyond the chosen edge.
            double offset = 10.0 + world.method_8409().method_43058() * 8.0;
            // Each axis along the edge is inset by at most 2 blocks, or a quarter of the width for
            // small areas: a 4-wide area is inset by 1 on each side.
            double minX = area.field_1323 + Math.min(2.0, area.method_17939() * 0.25);
            double maxX = area.field_1320 - Math.min(2.0, area.method_17939() * 0.25);
            double minZ = area.field_1321 + Math.min(2.0, area.method_17941() * 0.25);
            double maxZ = area.field_1324 - Math.min(2.0, area.method_17941() * 0.25);
            // Picks one of four sides with equal odds: below minimum x, above maximum x, below
            // minimum z, or above maximum z.
            switch (world.method_8409().method_43048(4)) {
                case 0 -> {
                    x = area.field_1323 - offset;
                    z = randomBetween(world, minZ, maxZ);
                }
                case 1 -> {
                    x = area.field_1320 + offset;
                    z = randomBetween(world, minZ, maxZ);
                }
                case 2 -> {
                    x = randomBetween(world, minX, maxX);
                    z = area.field_1321 - offset;
                }
                default -> {
                    x = randomBetween(world, minX, maxX);
                    z = area.field_1324 + offset;
                }
            }
        } else {
            double angle = world.method_8409().method_43058() * Math.PI * 2.0;
            // The fallback ring has a radius of 28 to 40 blocks at a random angle, centred on the
            // block middle (+0.5).
            double radius = 28.0 + world.method_8409().method_43058() * 12.0;
            x = world.method_43126().method_10263() + 0.5 + Math.cos(angle) * radius;
            z = world.method_43126().method_10260() + 0.5 + Math.sin(angle) * radius;
        }
        // The height comes from method_8624 for the column holding the floored x and z.
        int y = world.method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(x), class_3532.method_15357(z));
        return new class_243(x, y, z);
    }

    /**
     * Both bounds are inclusive: 80 and 160 give 80 + nextInt(81), covering 80 to 160; if max is
     * at or below min, min is returned.
     */
    private static int randomBetween(class_3218 world, int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + world.method_8409().method_43048(max - min + 1);
    }

    /**
     * The upper bound is exclusive here; if max is at or below min, as for a very thin area, min
     * is returned.
     */
    private static double randomBetween(class_3218 world, double min, double max) {
        if (max <= min) {
            return min;
        }
        return min + world.method_8409().method_43058() * (max - min);
    }

    /**
     * Creates the world's state on first use; only callers that need to write go through this
     * method.
     */
    private static RoundState state(class_3218 world) {
        return stateByWorld.computeIfAbsent(world.method_27983(), ignored -> new RoundState());
    }

    /**
     * True only when the game component assigns this player a role whose identifier matches the
     * Sovereign of Adumbration role's id.
     */
    public static boolean isSovereign(class_1657 player) {
        if (player == null || player.method_37908() == null) {
            return false;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
        Role role = game == null ? null : game.getRole(player);
        return role != null && MapSelectRoles.SOVEREIGN_OF_ADUMBRATION_ID.equals(role.identifier());
    }

    /**
     * While Nihility runs in their shared world, two players ignore each other's collision if
     * either has a role that can use the killer. The check is skipped when method_8608 on the
     * world is true.
     */
    public static boolean shouldIgnorePlayerCollision(class_1297 self, class_1297 other) {
        if (!(self instanceof class_1657 first) || !(other instanceof class_1657 second)
                || self.method_37908() != other.method_37908() || self.method_37908().method_8608()) {
            return false;
        }
        RoundState state = stateByWorld.get(self.method_37908().method_27983());
        // Checks untilTick directly, because tick may not have ended an expired Nihility yet.
        if (state == null || state.active == null || state.active.untilTick <= self.method_37908().method_8510()) {
            return false;
        }
        return isKiller(first) || isKiller(second);
    }

    private static boolean isKiller(class_1657 player) {
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
        Role role = game == null ? null : game.getRole(player);
        return role != null && role.canUseKiller();
    }

    /**
     * Role testers may use the abilities outside an active game.
     */
    private static boolean canUseHere(class_1937 world, class_1657 player) {
        return isActiveGame(world) || GexpressTestState.isRoleTester(player);
    }

    private static boolean isActiveGame(class_1937 world) {
        GameWorldComponent game = world == null ? null : GameWorldComponent.KEY.getNullable(world);
        return game != null && game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE;
    }

    /**
     * All times are ticks remaining at snapshot time, with 0 meaning none or already due.
     */
    public record ActiveSnapshot(UUID activatorId, long remainingTicks, long flashTicks, long nextFlashTicks) {
    }

    /**
     * kills holds banked counts; the other two maps hold remaining effect and cooldown ticks per
     * player.
     */
    public record TimeState(Map<UUID, Integer> kills, Map<UUID, Long> diaphanous,
                            Map<UUID, Long> diaphanousCooldowns, ActiveSnapshot active) {
    }

    /**
     * untilTick is fixed at activation. flashUntilTick is 0 when no flash is showing, and
     * nextFlashTick is only checked while no flash is showing.
     */
    private static final class ActiveNihility {
        private final UUID activatorId;
        private final long untilTick;
        private long flashUntilTick;
        private long nextFlashTick;

        private ActiveNihility(UUID activatorId, long untilTick, long flashUntilTick, long nextFlashTick) {
            this.activatorId = activatorId;
            this.untilTick = untilTick;
            this.flashUntilTick = flashUntilTick;
            this.nextFlashTick = nextFlashTick;
        }
    }

    /**
     * Kill counts stay between 0 and 3. Both Diaphanous maps hold absolute world ticks, and the
     * cooldown end already includes the effect's 160 ticks.
     */
    private static final class RoundState {
        private final Map<UUID, Integer> killsByPlayer = new ConcurrentHashMap<>();
        private final Map<UUID, Long> diaphanousUntil = new ConcurrentHashMap<>();
        private final Map<UUID, Long> diaphanousCooldownUntil = new ConcurrentHashMap<>();
        private ActiveNihility active;
    }
}
