/*
 * Runs the server side of the rat role: a rat infects nearby living players, turns invisible on a
 * draining charge, and can play dead behind a spawned body. Client payloads reach tryInfect,
 * toggleInvisibility and togglePlayDead on the server thread, while the per-world tick drives
 * charge, scale, stamina, play-dead expiry and hunts, and pushes state to clients through
 * PayloadSync. All state lives in static maps keyed by player UUID; initializeRat fills them when
 * the role is assigned, and clearPlayer, the role-removed hook or clearWorld empty them. Once a
 * rat has infected every other living participant, a 30-second hunt starts, and a rat that
 * survives it ends the round as loose-end winner.
 */
package dev.mapselect.role.rat;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.cca.GameTimeComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheEntities;
import dev.mapselect.game.DeadPlayerStatus;
import dev.mapselect.game.GexpressWorlds;
import dev.mapselect.game.KinsWatheSafePreparation;
import dev.mapselect.game.RoundLifecycleHooks;
import dev.mapselect.game.WatheStaminaAccess;
import dev.mapselect.modifier.ModifierUtils;
import dev.mapselect.network.PayloadSync;
import dev.mapselect.network.ability.AbilityCooldownSync;
import dev.mapselect.network.role.rat.RatHuntPayload;
import dev.mapselect.network.role.rat.RatInfectPayload;
import dev.mapselect.network.role.rat.RatInvisibilityPayload;
import dev.mapselect.network.role.rat.RatPlayDeadPayload;
import dev.mapselect.network.role.rat.RatStatePayload;
import dev.mapselect.network.role.rat.RatVisibilityPayload;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.role.AbilityCooldowns;
import dev.mapselect.role.AbilitySounds;
import dev.mapselect.role.AbilityTargeting;
import dev.mapselect.role.NeutralWinManager;
import dev.mapselect.role.PassiveMoney;
import dev.mapselect.role.pelican.PelicanManager;
import dev.mapselect.role.veteran.VeteranManager;
import dev.mapselect.testing.GexpressTestState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

import org.agmas.harpymodloader.events.ModdedRoleAssigned;
import org.agmas.harpymodloader.events.ModdedRoleRemoved;
import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.agmas.harpymodloader.modifiers.Modifier;

public final class RatManager {
    /**
     * 10 * 50 = 500 ticks between successful infections; the same value is sent as the total when
     * the cooldown is synced.
     */
    public static final int INFECT_COOLDOWN_TICKS = 10 * 50;
    /**
     * Full invisibility charge, in ticks. Manual invisibility spends one tick of charge per world
     * tick, so a full bar lasts 200 ticks.
     */
    public static final int INVISIBILITY_MAX_TICKS = 200;
    /**
     * Time to refill an empty bar: 60 * 20 = 1200 ticks, spread over the charge through
     * INVISIBILITY_RECHARGE_STEP.
     */
    public static final int INVISIBILITY_RECHARGE_TICKS = 60 * 20;
    /**
     * Once a hunt starts, the rat must stay a living rat for 30 * 20 = 600 ticks to win.
     */
    public static final int HUNT_DURATION_TICKS = 30 * 20;
    /**
     * Length of one play-dead, 200 ticks, added to the world time to form PlayDeadState.endTick.
     */
    public static final int PLAY_DEAD_DURATION_TICKS = 10 * 20;
    /**
     * Reach in blocks passed to AbilityTargeting for the infect look-target search.
     */
    public static final double INFECT_RANGE = 3.0;

    // Ticks of rest needed to regain one tick of invisibility charge.
    private static final int INVISIBILITY_RECHARGE_STEP =
            Math.max(1, INVISIBILITY_RECHARGE_TICKS / INVISIBILITY_MAX_TICKS);
    /**
     * Identifies the scale-attribute modifier that shrinks a rat; applyScale adds it, and
     * removeScale and rememberRatScale look for it.
     */
    private static final class_2960 SCALE_MODIFIER_ID = class_2960.method_60655("gexpress", "rat_scale");
    /**
     * Separate modifier on a fake or real body, so that body scaling never touches the rat's own
     * modifier.
     */
    private static final class_2960 BODY_SCALE_MODIFIER_ID = class_2960.method_60655("gexpress", "rat_body_scale");
    /**
     * Id of an external "tiny" modifier that removeTinyModifier strips from rats so two shrink
     * effects do not stack.
     */
    private static final class_2960 NOELLES_TINY_ID = class_2960.method_60655("noellesroles", "tiny");
    /**
     * Scale-attribute modifier id that the external tiny modifier leaves behind, removed alongside
     * it.
     */
    private static final class_2960 NOELLES_TINY_SCALE_ID = class_2960.method_60655("noellesroles", "tiny_modifier");
    /**
     * Amount for the rat scale modifier. syncRatBodyScales falls back to 1.0 + this = 0.33 when no
     * rat scale has been seen.
     */
    private static final double SCALE_REDUCTION = -0.67;

    /**
     * Rat UUID to the UUIDs it has infected. Targets stay in the set after they die, so the win
     * check and the HUD filter for living players themselves.
     */
    private static final Map<UUID, Set<UUID>> INFECTED_BY_RAT = new ConcurrentHashMap<>();
    /**
     * Per-rat infect cooldown, read and written only through AbilityCooldowns.
     */
    private static final Map<UUID, Long> INFECT_COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    /**
     * Remaining invisibility ticks per rat, kept within 0..INVISIBILITY_MAX_TICKS. A missing entry
     * is read as a full bar.
     */
    private static final Map<UUID, Integer> INVISIBILITY_CHARGE = new ConcurrentHashMap<>();
    /**
     * Idle ticks counted toward the next recharged tick, reset to 0 whenever charge is spent or a
     * tick is regained.
     */
    private static final Map<UUID, Integer> RECHARGE_PROGRESS = new ConcurrentHashMap<>();
    /**
     * World time at which each running hunt wins. A key here also blocks tryStartHunt from
     * restarting that rat's timer.
     */
    private static final Map<UUID, Long> HUNT_END_TICK = new ConcurrentHashMap<>();
    /**
     * Rats that switched invisibility on themselves; the tick drains charge only for these.
     */
    private static final Set<UUID> MANUAL_INVISIBILITY = ConcurrentHashMap.newKeySet();
    /**
     * Players whose invisible flag this class set. clearPlayer resets the flag only when the id
     * was here, and the joining sync builds its list from it.
     */
    private static final Set<UUID> MANAGED_VISIBILITY = ConcurrentHashMap.newKeySet();
    /**
     * Players that applyScale has processed, consulted by clearInactivePlayer to decide whether
     * cleanup is needed.
     */
    private static final Set<UUID> SCALED_PLAYERS = ConcurrentHashMap.newKeySet();
    /**
     * Last rat scale seen per player. clearPlayer leaves this map alone, so bodies of a rat who
     * died keep the rat size until the role is removed or the world is cleared.
     */
    private static final Map<UUID, Double> RAT_SCALE_BY_PLAYER = new ConcurrentHashMap<>();
    /**
     * Active play-dead sessions, keyed by rat UUID. The value holds the body id, anchor pose and
     * end tick.
     */
    private static final Map<UUID, PlayDeadState> PLAYING_DEAD = new ConcurrentHashMap<>();

    private RatManager() {
    }

    /**
     * Must run once at startup. It registers the payload types before their receivers, and hooks
     * ticking, joins, disconnects, role changes and round cleanup.
     */
    public static void register() {
        PayloadTypeRegistry.playC2S().register(RatInfectPayload.ID, RatInfectPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RatInvisibilityPayload.ID, RatInvisibilityPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RatPlayDeadPayload.ID, RatPlayDeadPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(RatStatePayload.ID, RatStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(RatVisibilityPayload.ID, RatVisibilityPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(RatHuntPayload.ID, RatHuntPayload.CODEC);
        // Each ability receiver hands work to context.server().execute, so the static maps are
        // changed on the server thread and not on the network thread.
        ServerPlayNetworking.registerGlobalReceiver(RatInfectPayload.ID,
                (payload, context) -> context.server().execute(() -> tryInfect(context.player())));
        ServerPlayNetworking.registerGlobalReceiver(RatInvisibilityPayload.ID,
                (payload, context) -> context.server().execute(() -> toggleInvisibility(context.player())));
        ServerPlayNetworking.registerGlobalReceiver(RatPlayDeadPayload.ID,
                (payload, context) -> context.server().execute(() -> togglePlayDead(context.player())));
        ServerTickEvents.END_WORLD_TICK.register(RatManager::tick);
        // Joins are synced through server.execute as well, so the joining player's world and role
        // are read on the server thread.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                server.execute(() -> syncJoiningPlayer(handler.field_14140)));
        // A disconnecting rat loses its invisibility flags and any fake body, without sound or
        // message. Charge, infections and cooldown stay until clearInactivePlayer or the round
        // cleanup removes them.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (handler.field_14140 != null) {
                MANUAL_INVISIBILITY.remove(handler.field_14140.method_5667());
                MANAGED_VISIBILITY.remove(handler.field_14140.method_5667());
                stopPlayingDead(handler.field_14140, false);
            }
        });
        // Role events are filtered by isRatRole, so only gaining or losing the rat role changes
        // state here.
        ModdedRoleAssigned.EVENT.register((player, role) -> {
            if (isRatRole(role)) {
                initializeRat(player);
            }
        });
        ModdedRoleRemoved.EVENT.register((player, role) -> {
            if (isRatRole(role)) {
                clearPlayer(player);
                if (player != null) {
                    // clearPlayer deliberately keeps the remembered scale for corpses, so a lost
                    // role has to drop it here.
                    RAT_SCALE_BY_PLAYER.remove(player.method_5667());
                }
            }
        });
        // clearWorld runs at round end to reset every map and client view.
        RoundLifecycleHooks.clearWorld(RatManager::clearWorld);
    }

    /**
     * Order of checks: usable, cooldown, look target, already infected, veteran interception. Only
     * a success records the target, starts the cooldown and may start the hunt.
     */
    private static void tryInfect(class_3222 rat) {
        if (!canUse(rat)) {
            return;
        }
        // A creative bypass treats the cooldown as 0 and, on success, clears the client cooldown
        // display instead of starting a new one.
        boolean creativeBypass = GexpressTestState.hasCreativeAbilityBypass(rat);
        long cooldown = creativeBypass ? 0L : AbilityCooldowns.remaining(INFECT_COOLDOWN_UNTIL, rat);
        if (!creativeBypass && cooldown > 0L) {
            AbilityCooldownSync.send(rat, "rat_infect", cooldown, INFECT_COOLDOWN_TICKS, false);
            // The remaining time is shown in whole seconds, rounded up and at least 1, so a last
            // partial second reads "1s" and not "0s".
            rat.method_7353(class_2561.method_43470("Infect ready in " + Math.max(1L, AbilityCooldowns.secondsCeil(cooldown)) + "s.")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        // Candidates exclude players stashed by the pelican and anyone not a living round
        // participant. The same predicate is passed on the failure path so the message explains
        // that exact search.
        class_3222 target = AbilityTargeting.findLookTarget(rat, rat.method_51469().method_18456(), INFECT_RANGE, 0.15, true,
                player -> !PelicanManager.isStashed(player) && DeadPlayerStatus.isLivingRoundParticipant(player));
        if (target == null) {
            rat.method_7353(class_2561.method_43470(AbilityTargeting.lookTargetFailure(rat, rat.method_51469().method_18456(), INFECT_RANGE, 0.15,
                    true, player -> !PelicanManager.isStashed(player) && DeadPlayerStatus.isLivingRoundParticipant(player), "infect")), true);
            return;
        }
        // computeIfAbsent creates the set on first use if initializeRat never ran for this rat.
        Set<UUID> infected = INFECTED_BY_RAT.computeIfAbsent(rat.method_5667(), ignored -> ConcurrentHashMap.newKeySet());
        if (infected.contains(target.method_5667())) {
            rat.method_7353(class_2561.method_43470(target.method_5477().getString() + " is already infected.")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        // The veteran check comes after the duplicate check and before recording, so an
        // intercepted attempt infects nobody and costs no cooldown.
        if (VeteranManager.interceptAbilityInteraction(rat, target)) {
            return;
        }
        infected.add(target.method_5667());
        rat.method_7353(class_2561.method_43470("Infected " + target.method_5477().getString() + ".").method_27692(class_124.field_1065), true);
        AbilitySounds.playTo(rat, class_3417.field_28081, class_3419.field_15248, 0.75F, 1.35F);
        AbilitySounds.playTo(target, class_3417.field_14593, class_3419.field_15248, 0.35F, 0.75F);
        if (creativeBypass) {
            AbilityCooldownSync.clear(rat, "rat_infect");
        } else {
            AbilityCooldowns.start(INFECT_COOLDOWN_UNTIL, rat, INFECT_COOLDOWN_TICKS);
            AbilityCooldownSync.send(rat, "rat_infect", INFECT_COOLDOWN_TICKS, INFECT_COOLDOWN_TICKS, false);
        }
        syncRat(rat);
        // The new infection may complete the set, so the hunt is checked right away rather than
        // waiting for the next tick.
        tryStartHunt(rat);
    }

    /**
     * Switching off always succeeds. Switching on needs charge above 0, where a rat without an
     * entry counts as full. The draining happens in tick, not here.
     */
    private static void toggleInvisibility(class_3222 rat) {
        if (!canUse(rat) || KinsWatheSafePreparation.isActive(rat.method_37908())) {
            return;
        }
        UUID ratId = rat.method_5667();
        // Set.remove returning true means the rat was invisible, so this one call both checks and
        // switches off.
        if (MANUAL_INVISIBILITY.remove(ratId)) {
            rat.method_7353(class_2561.method_43470("Invisibility disabled.").method_27692(class_124.field_1080), true);
        } else {
            int charge = INVISIBILITY_CHARGE.getOrDefault(ratId, INVISIBILITY_MAX_TICKS);
            if (charge <= 0) {
                rat.method_7353(class_2561.method_43470("Invisibility is still recharging.").method_27692(class_124.field_1080), true);
                return;
            }
            MANUAL_INVISIBILITY.add(ratId);
            rat.method_7353(class_2561.method_43470("Invisibility enabled.").method_27692(class_124.field_1080), true);
        }
        // The new visibility is applied at once, so the player does not wait a tick to see the
        // change.
        updateVisibility(rat, MANUAL_INVISIBILITY.contains(ratId));
        syncRat(rat);
    }

    /**
     * Starting needs canUse, a body entity created in the rat's world and a successful spawn. The
     * check for an active session comes before canUse because canUse refuses rats who are already
     * playing dead, so standing up would otherwise be impossible.
     */
    private static void togglePlayDead(class_3222 rat) {
        if (rat == null) {
            return;
        }
        if (PLAYING_DEAD.containsKey(rat.method_5667())) {
            stopPlayingDead(rat, true);
            return;
        }
        if (!canUse(rat)) {
            return;
        }
        // The body is configured fully (owner, pose, zero motion, scale) before it is added to the
        // world. If the spawn fails, the rat's state is left as it was.
        PlayerBodyEntity body = WatheEntities.PLAYER_BODY.method_5883(rat.method_51469());
        if (body == null) {
            rat.method_7353(class_2561.method_43470("Could not create a body here.").method_27692(class_124.field_1061), true);
            return;
        }
        class_243 anchor = rat.method_19538();
        body.setPlayerUuid(rat.method_5667());
        body.method_5808(anchor.field_1352, anchor.field_1351, anchor.field_1350, rat.method_36454(), rat.method_36455());
        body.method_5847(rat.method_5791());
        body.method_18799(class_243.field_1353);
        // The body takes the remembered rat scale and falls back to the rat's current method_45325
        // value for class_5134.field_47760 when none is remembered.
        applyBodyScale(body, RAT_SCALE_BY_PLAYER.getOrDefault(rat.method_5667(), rat.method_45325(class_5134.field_47760)));
        if (!rat.method_51469().method_8649(body)) {
            rat.method_7353(class_2561.method_43470("Could not play dead here.").method_27692(class_124.field_1061), true);
            return;
        }

        // Manual invisibility is dropped, so no charge drains while hidden behind the body.
        // stopPlayingDead later restores visibility only for safe preparation.
        MANUAL_INVISIBILITY.remove(rat.method_5667());
        PLAYING_DEAD.put(rat.method_5667(),
                new PlayDeadState(body.method_5667(), anchor, rat.method_36454(), rat.method_36455(), rat.method_51469().method_8510() + PLAY_DEAD_DURATION_TICKS));
        rat.method_5728(false);
        rat.method_18799(class_243.field_1353);
        updateVisibility(rat, true);
        AbilitySounds.playTo(rat, class_3417.field_15115, class_3419.field_15248, 0.55F, 0.82F);
        rat.method_7353(class_2561.method_43470("Playing dead for up to 10 seconds. Press Tertiary Ability to stand up early.")
                .method_27692(class_124.field_1080), true);
        syncRat(rat);
    }

    /**
     * Runs only for game worlds. Each player is either cleaned up or updated as an active rat, and
     * the world-wide syncs of body scales, visibility and hunts follow the loop.
     */
    private static void tick(class_3218 world) {
        if (!GexpressWorlds.isGameWorld(world)) {
            return;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
        boolean activeGame = game != null && game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE;
        boolean safePreparation = KinsWatheSafePreparation.isActive(world);
        Set<UUID> invisibleRats = new HashSet<>();
        for (class_3222 player : world.method_18456()) {
            boolean testing = GexpressTestState.isRoleTester(player);
            boolean ratRole = isRat(player);
            if (ratRole) {
                // Stripping the tiny modifier and recording the scale happen for any rat, before
                // the active check, so an inactive rat's bodies still get the right size.
                removeTinyModifier(player);
                rememberRatScale(player);
            }
            // Role testers skip both the active-game and the living-participant conditions.
            // Everyone else must be a living participant in an active game.
            boolean activeRat = ratRole && (activeGame || testing) && (DeadPlayerStatus.isLivingRoundParticipant(player) || testing);
            if (!activeRat) {
                // Non-rats and inactive rats land here every tick; clearInactivePlayer returns
                // early unless some rat state exists.
                clearInactivePlayer(player);
                continue;
            }

            applyScale(player);
            regenerateExtraStamina(player);
            UUID ratId = player.method_5667();
            PlayDeadState playDead = PLAYING_DEAD.get(ratId);
            // An expired session ends normally, with sound and message. A session whose body
            // vanished is ended by maintainPlayDead, which already made the rat visible, so only
            // the map entry is removed here.
            if (playDead != null && world.method_8510() >= playDead.endTick()) {
                stopPlayingDead(player, true);
                playDead = null;
            } else if (playDead != null && !maintainPlayDead(player, playDead)) {
                PLAYING_DEAD.remove(ratId);
                playDead = null;
            }
            // Charge moves only outside safe preparation. Example: after full use, charge is 0;
            // with STEP 6 it reaches 1 after 6 idle ticks and 200 after 1200.
            int charge = INVISIBILITY_CHARGE.computeIfAbsent(ratId, ignored -> INVISIBILITY_MAX_TICKS);
            boolean manual = MANUAL_INVISIBILITY.contains(ratId);
            if (!safePreparation) {
                if (manual) {
                    charge = Math.max(0, charge - 1);
                    // Spending charge resets recharge progress, so recharging always starts a
                    // fresh 6-tick count after the rat turns visible.
                    RECHARGE_PROGRESS.put(ratId, 0);
                    // When the charge hits 0, manual invisibility switches itself off and the rat
                    // is told.
                    if (charge <= 0) {
                        MANUAL_INVISIBILITY.remove(ratId);
                        manual = false;
                        player.method_7353(class_2561.method_43470("Invisibility depleted.").method_27692(class_124.field_1080), true);
                    }
                } else if (charge < INVISIBILITY_MAX_TICKS) {
                    int progress = RECHARGE_PROGRESS.getOrDefault(ratId, 0) + 1;
                    if (progress >= INVISIBILITY_RECHARGE_STEP) {
                        charge++;
                        progress = 0;
                    }
                    RECHARGE_PROGRESS.put(ratId, progress);
                }
            }
            INVISIBILITY_CHARGE.put(ratId, charge);
            // Safe preparation hides every active rat regardless of charge, and play-dead hides
            // the rat behind its body.
            boolean invisible = safePreparation || manual || playDead != null;
            updateVisibility(player, invisible);
            if (invisible) {
                invisibleRats.add(ratId);
            }
            syncRat(player);
            // Testers never start hunts, so testing cannot end a round.
            if (!testing) {
                tryStartHunt(player);
            }
        }
        syncRatBodyScales(world);
        syncVisibility(world, invisibleRats);
        tickHunts(world, game, activeGame);
    }

    /**
     * Returns true whenever at least one living, survival-mode rat exists, which signals that this
     * method handled the murder tick. It then grants passive money and checks for a win. With game
     * time left, the first rat whose hunt has expired wins as loose end. With no time left, the
     * round ends with a TIME win.
     */
    public static boolean handleMurderTick(class_3218 world, GameWorldComponent game) {
        if (world == null || game == null || game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            return false;
        }
        List<class_3222> aliveRats = world.method_18766(GameFunctions::isPlayerAliveAndSurvival).stream()
                .filter(RatManager::isRat)
                .toList();
        if (aliveRats.isEmpty()) {
            return false;
        }
        PassiveMoney.grant(world, game);

        GameFunctions.WinStatus winStatus = GameFunctions.WinStatus.NONE;
        if (GameTimeComponent.KEY.get(world).hasTime()) {
            for (class_3222 rat : aliveRats) {
                // Hunts are started here as well, so a rat that met the condition since its last
                // tick is not missed.
                tryStartHunt(rat);
                Long endTick = HUNT_END_TICK.get(rat.method_5667());
                if (endTick != null && world.method_8510() >= endTick) {
                    game.setLooseEndWinner(rat.method_5667());
                    NeutralWinManager.announce(world, rat, "announcement.win.gexpress.rat",
                            MapSelectRoles.RAT == null ? 0x8A7256 : MapSelectRoles.RAT.color());
                    winStatus = GameFunctions.WinStatus.LOOSE_END;
                    break;
                }
            }
        } else {
            winStatus = GameFunctions.WinStatus.TIME;
        }
        if (winStatus != GameFunctions.WinStatus.NONE) {
            GameRoundEndComponent.KEY.get(world).setRoundEndData(world.method_18456(), winStatus);
            GameFunctions.stopGame(world);
        }
        // Returns true even when no win occurred; the rats being present is what is reported.
        return true;
    }

    /**
     * Reads the role from the GameWorldComponent of the player's world. No world, no component or
     * no role gives false.
     */
    public static boolean isRat(class_1657 player) {
        if (player == null || player.method_37908() == null) {
            return false;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
        Role role = game == null ? null : game.getRole(player);
        return isRatRole(role);
    }

    public static boolean isPlayingDead(class_1657 player) {
        return player != null && PLAYING_DEAD.containsKey(player.method_5667());
    }

    /**
     * Ignores anyone who is not a living rat. The invisibility flags are reset before the kill, so
     * the managed flag does not outlive the death.
     */
    public static void killWithTrap(class_3222 rat) {
        if (rat == null || !isRat(rat) || !DeadPlayerStatus.isLivingRoundParticipant(rat)) {
            return;
        }
        MANUAL_INVISIBILITY.remove(rat.method_5667());
        updateVisibility(rat, false);
        GameFunctions.killPlayer(rat, true, null, GameConstants.DeathReasons.GENERIC);
    }

    /**
     * Returns the cooldown left after reducing it. At 0 or below the client display is cleared;
     * otherwise it is resent with the same 500-tick total.
     */
    public static long reduceInfectCooldown(class_3222 player, long ticks) {
        long next = AbilityCooldowns.reduce(INFECT_COOLDOWN_UNTIL, player, ticks);
        if (next <= 0L) {
            if (player != null) {
                AbilityCooldownSync.clear(player, "rat_infect");
            }
        } else {
            AbilityCooldownSync.send(player, "rat_infect", next, INFECT_COOLDOWN_TICKS, false);
        }
        return next;
    }

    /**
     * Stashed, non-rat and play-dead players are refused, and everyone is refused during safe
     * preparation. A role tester passes otherwise; anyone else needs an active game and to be a
     * living participant.
     */
    private static boolean canUse(class_3222 player) {
        if (player == null || PelicanManager.isStashed(player) || !isRat(player) || isPlayingDead(player) || KinsWatheSafePreparation.isActive(player.method_37908())) {
            return false;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
        return (game != null && game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE
                && DeadPlayerStatus.isLivingRoundParticipant(player)) || GexpressTestState.isRoleTester(player);
    }

    /**
     * True when every other living round participant in the rat's world is in its infected set. It
     * is also true when no other living participant is left, since the loop then finds nothing to
     * refuse.
     */
    private static boolean hasMetWinCondition(class_3222 rat) {
        Set<UUID> infected = INFECTED_BY_RAT.getOrDefault(rat.method_5667(), Set.of());
        for (class_3222 player : rat.method_51469().method_18456()) {
            if (player.method_5667().equals(rat.method_5667())) {
                continue;
            }
            if (DeadPlayerStatus.isLivingRoundParticipant(player) && !infected.contains(player.method_5667())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts at most one hunt per rat. An existing HUNT_END_TICK entry blocks a restart, and the
     * entry stays until the hunt ends or is pruned.
     */
    private static void tryStartHunt(class_3222 rat) {
        if (rat == null || GexpressTestState.isRoleTester(rat) || !hasMetWinCondition(rat)
                || HUNT_END_TICK.containsKey(rat.method_5667())) {
            return;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(rat.method_37908());
        if (game == null || game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            return;
        }
        // Example: started at world time 10000, the hunt wins at tick 10600.
        HUNT_END_TICK.put(rat.method_5667(), rat.method_51469().method_8510() + HUNT_DURATION_TICKS);
        syncHunts(rat.method_51469());
    }

    /**
     * Once the game is not active, every hunt is dropped and clients are told, but only if any
     * existed.
     */
    private static void tickHunts(class_3218 world, GameWorldComponent game, boolean activeGame) {
        if (world == null) {
            return;
        }
        if (!activeGame || game == null) {
            if (!HUNT_END_TICK.isEmpty()) {
                HUNT_END_TICK.clear();
                syncHunts(world);
            }
            return;
        }

        // Drops hunts whose rat is offline, in another world, no longer a rat or no longer a
        // living participant. A death during the hunt therefore cancels the win.
        HUNT_END_TICK.entrySet().removeIf(entry -> {
            class_3222 rat = world.method_8503().method_3760().method_14602(entry.getKey());
            return rat == null || rat.method_51469() != world || !isRat(rat)
                    || !DeadPlayerStatus.isLivingRoundParticipant(rat);
        });

        // The first remaining hunt whose end tick has passed wins. Returning right after
        // finishHunt skips the sync because the game has just stopped.
        for (Map.Entry<UUID, Long> entry : HUNT_END_TICK.entrySet()) {
            if (world.method_8510() < entry.getValue()) {
                continue;
            }
            class_3222 rat = world.method_8503().method_3760().method_14602(entry.getKey());
            if (rat != null && rat.method_51469() == world && isRat(rat)
                    && DeadPlayerStatus.isLivingRoundParticipant(rat)) {
                finishHunt(rat, game);
                return;
            }
        }
        syncHunts(world);
    }

    /**
     * Rechecks that the game is still active before recording the winner, announcing, setting
     * round end data and stopping the game.
     */
    private static void finishHunt(class_3222 rat, GameWorldComponent game) {
        if (rat == null || game == null || game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            return;
        }
        game.setLooseEndWinner(rat.method_5667());
        NeutralWinManager.announce(rat.method_51469(), rat, "announcement.win.gexpress.rat",
                MapSelectRoles.RAT == null ? 0x8A7256 : MapSelectRoles.RAT.color());
        GameRoundEndComponent.KEY.get(rat.method_37908())
                .setRoundEndData(rat.method_51469().method_18456(), GameFunctions.WinStatus.LOOSE_END);
        GameFunctions.stopGame(rat.method_51469());
    }

    /**
     * Counts every other living participant as required and those in the infected set as infected.
     * The payload still lists every infected UUID, dead ones included. PayloadSync.sendIfChanged
     * is relied on here because this runs every tick.
     */
    private static void syncRat(class_3222 rat) {
        if (rat == null) {
            return;
        }
        Set<UUID> infected = INFECTED_BY_RAT.getOrDefault(rat.method_5667(), Set.of());
        int required = 0;
        int infectedLiving = 0;
        for (class_3222 player : rat.method_51469().method_18456()) {
            if (!player.method_5667().equals(rat.method_5667()) && DeadPlayerStatus.isLivingRoundParticipant(player)) {
                required++;
                if (infected.contains(player.method_5667())) {
                    infectedLiving++;
                }
            }
        }
        // A missing charge entry is reported as a full bar, matching toggleInvisibility.
        int charge = INVISIBILITY_CHARGE.getOrDefault(rat.method_5667(), INVISIBILITY_MAX_TICKS);
        PayloadSync.sendIfChanged(rat, RatStatePayload.ID, new RatStatePayload(
                true,
                charge,
                INVISIBILITY_MAX_TICKS,
                MANAGED_VISIBILITY.contains(rat.method_5667()),
                isPlayingDead(rat),
                infectedLiving,
                required,
                new ArrayList<>(infected)));
    }

    /**
     * The same list of invisible rat UUIDs goes to every player in the world, rats and non-rats
     * alike.
     */
    private static void syncVisibility(class_3218 world, Set<UUID> invisibleRats) {
        RatVisibilityPayload payload = new RatVisibilityPayload(new ArrayList<>(invisibleRats));
        for (class_3222 player : world.method_18456()) {
            PayloadSync.sendIfChanged(player, RatVisibilityPayload.ID, payload);
        }
    }

    private static void syncHunts(class_3218 world) {
        if (world == null) {
            return;
        }
        // Entries are filtered like tickHunts and sorted by UUID, so equal hunt sets produce equal
        // payloads whatever the map iteration order.
        List<RatHuntPayload.Hunt> hunts = HUNT_END_TICK.entrySet().stream()
                .filter(entry -> {
                    class_3222 rat = world.method_8503().method_3760().method_14602(entry.getKey());
                    return rat != null && rat.method_51469() == world && isRat(rat)
                            && DeadPlayerStatus.isLivingRoundParticipant(rat);
                })
                .sorted(Map.Entry.comparingByKey())
                .map(entry -> new RatHuntPayload.Hunt(entry.getKey(), entry.getValue()))
                .toList();
        RatHuntPayload payload = new RatHuntPayload(hunts);
        for (class_3222 player : world.method_18456()) {
            PayloadSync.sendIfChanged(player, RatHuntPayload.ID, payload);
        }
    }

    /**
     * A joining rat gets its state and cooldown. Every joiner gets the current invisible-rat list
     * and hunt list, so a mid-round join sees the same view as everyone else.
     */
    private static void syncJoiningPlayer(class_3222 player) {
        if (player == null) {
            return;
        }
        if (isRat(player)) {
            syncRat(player);
            long cooldown = AbilityCooldowns.remaining(INFECT_COOLDOWN_UNTIL, player);
            if (cooldown > 0L) {
                AbilityCooldownSync.send(player, "rat_infect", cooldown, INFECT_COOLDOWN_TICKS, false);
            } else {
                AbilityCooldownSync.clear(player, "rat_infect");
            }
        }
        Set<UUID> invisibleRats = new HashSet<>();
        for (class_3222 candidate : player.method_51469().method_18456()) {
            // Only players that this class made invisible and that are still rats are listed.
            if (MANAGED_VISIBILITY.contains(candidate.method_5667()) && isRat(candidate)) {
                invisibleRats.add(candidate.method_5667());
            }
        }
        PayloadSync.sendIfChanged(player, RatVisibilityPayload.ID, new RatVisibilityPayload(new ArrayList<>(invisibleRats)));
        syncHunts(player.method_51469());
    }

    /**
     * Resets the charge to full and the recharge progress to 0 and makes sure an infection set
     * exists. The rat is shrunk after the tiny modifier is removed, so only the rat modifier is
     * left.
     */
    private static void initializeRat(class_1657 player) {
        if (player == null) {
            return;
        }
        if (player instanceof class_3222 serverPlayer) {
            removeTinyModifier(serverPlayer);
        }
        INVISIBILITY_CHARGE.put(player.method_5667(), INVISIBILITY_MAX_TICKS);
        RECHARGE_PROGRESS.put(player.method_5667(), 0);
        INFECTED_BY_RAT.computeIfAbsent(player.method_5667(), ignored -> ConcurrentHashMap.newKeySet());
        applyScale(player);
        if (player instanceof class_3222 serverPlayer) {
            syncRat(serverPlayer);
        }
    }

    /**
     * Removes the external tiny modifier through the registered modifier list, then its leftover
     * scale modifier. Dimensions are recalculated only when the scale modifier was actually
     * present.
     */
    private static void removeTinyModifier(class_3222 rat) {
        if (rat == null) {
            return;
        }
        if (ModifierUtils.has(rat, NOELLES_TINY_ID)) {
            for (Modifier modifier : HMLModifiers.MODIFIERS) {
                if (modifier != null && NOELLES_TINY_ID.equals(modifier.identifier())) {
                    ModifierUtils.removeIfPresent(rat, modifier);
                    break;
                }
            }
        }

        class_1324 scale = rat.method_5996(class_5134.field_47760);
        if (scale != null && scale.method_6196(NOELLES_TINY_SCALE_ID)) {
            scale.method_6200(NOELLES_TINY_SCALE_ID);
            recalculateDimensions(rat);
        }
    }

    /**
     * Adds the rat modifier once. Later calls only record the current scale value, so calling this
     * every tick does not stack modifiers.
     */
    private static void applyScale(class_1657 player) {
        if (player == null) {
            return;
        }
        class_1324 scale = player.method_5996(class_5134.field_47760);
        if (scale != null && !scale.method_6196(SCALE_MODIFIER_ID)) {
            scale.method_26837(new class_1322(SCALE_MODIFIER_ID, SCALE_REDUCTION, class_1322.class_1323.field_6328));
            SCALED_PLAYERS.add(player.method_5667());
            RAT_SCALE_BY_PLAYER.put(player.method_5667(), scale.method_6194());
            recalculateDimensions(player);
            return;
        }
        if (scale != null) {
            SCALED_PLAYERS.add(player.method_5667());
            RAT_SCALE_BY_PLAYER.put(player.method_5667(), scale.method_6194());
        }
    }

    /**
     * Records the scale only while the rat modifier is present, so a value from another size never
     * overwrites the remembered one.
     */
    private static void rememberRatScale(class_1657 player) {
        if (player == null) {
            return;
        }
        class_1324 scale = player.method_5996(class_5134.field_47760);
        if (scale != null && scale.method_6196(SCALE_MODIFIER_ID)) {
            RAT_SCALE_BY_PLAYER.put(player.method_5667(), scale.method_6194());
        }
    }

    /**
     * Removes only this class's modifier and leaves other scale modifiers in place.
     */
    private static void removeScale(class_1657 player) {
        if (player == null) {
            return;
        }
        class_1324 scale = player.method_5996(class_5134.field_47760);
        if (scale != null && scale.method_6196(SCALE_MODIFIER_ID)) {
            scale.method_6200(SCALE_MODIFIER_ID);
            recalculateDimensions(player);
        }
        SCALED_PLAYERS.remove(player.method_5667());
    }

    /**
     * Keeps MANAGED_VISIBILITY in step with the requested state. method_5648 is called only when
     * method_5767 differs, so repeated calls each tick cause no change.
     */
    private static void updateVisibility(class_1657 player, boolean invisible) {
        if (player == null) {
            return;
        }
        UUID id = player.method_5667();
        if (invisible) {
            MANAGED_VISIBILITY.add(id);
        } else {
            MANAGED_VISIBILITY.remove(id);
        }
        if (player.method_5767() != invisible) {
            player.method_5648(invisible);
        }
    }

    /**
     * Cleans up only when the player has some rat state. It does not look at PLAYING_DEAD,
     * MANUAL_INVISIBILITY, RECHARGE_PROGRESS or the cooldown.
     */
    private static void clearInactivePlayer(class_3222 player) {
        if (player == null) {
            return;
        }
        UUID id = player.method_5667();
        boolean hadState = INFECTED_BY_RAT.containsKey(id)
                || INVISIBILITY_CHARGE.containsKey(id)
                || SCALED_PLAYERS.contains(id)
                || MANAGED_VISIBILITY.contains(id)
                || HUNT_END_TICK.containsKey(id);
        if (!hadState) {
            return;
        }
        clearPlayer(player);
    }

    /**
     * Removes every per-player entry except the remembered scale. For a server player it also
     * removes the fake body and sends a cleared state payload and a cooldown clear.
     */
    private static void clearPlayer(class_1657 player) {
        if (player == null) {
            return;
        }
        UUID id = player.method_5667();
        INFECTED_BY_RAT.remove(id);
        INFECT_COOLDOWN_UNTIL.remove(id);
        INVISIBILITY_CHARGE.remove(id);
        RECHARGE_PROGRESS.remove(id);
        HUNT_END_TICK.remove(id);
        MANUAL_INVISIBILITY.remove(id);
        if (player instanceof class_3222 serverPlayer) {
            stopPlayingDead(serverPlayer, false);
        } else {
            PLAYING_DEAD.remove(id);
        }
        // The invisible flag is reset only when this class had set it, so invisibility from other
        // sources is left alone.
        if (MANAGED_VISIBILITY.remove(id) && player.method_5767()) {
            player.method_5648(false);
        }
        removeScale(player);
        if (player instanceof class_3222 serverPlayer) {
            PayloadSync.sendIfChanged(serverPlayer, RatStatePayload.ID, RatStatePayload.clear());
            AbilityCooldownSync.clear(serverPlayer, "rat_infect");
        }
    }

    /**
     * In a server world each player is cleared and clients get an empty visibility list. Hunts are
     * cleared before syncHunts so the empty hunt list is what gets sent.
     */
    private static void clearWorld(class_1937 world) {
        if (world instanceof class_3218 serverWorld) {
            for (class_3222 player : serverWorld.method_18456()) {
                clearPlayer(player);
            }
            syncVisibility(serverWorld, Set.of());
            HUNT_END_TICK.clear();
            syncHunts(serverWorld);
        }
        // The maps are then emptied completely, including entries for players outside this world.
        // PayloadSync.forgetAll is called for all three rat payload IDs.
        INFECTED_BY_RAT.clear();
        INFECT_COOLDOWN_UNTIL.clear();
        INVISIBILITY_CHARGE.clear();
        RECHARGE_PROGRESS.clear();
        HUNT_END_TICK.clear();
        MANUAL_INVISIBILITY.clear();
        MANAGED_VISIBILITY.clear();
        SCALED_PLAYERS.clear();
        RAT_SCALE_BY_PLAYER.clear();
        PLAYING_DEAD.clear();
        PayloadSync.forgetAll(RatStatePayload.ID);
        PayloadSync.forgetAll(RatVisibilityPayload.ID);
        PayloadSync.forgetAll(RatHuntPayload.ID);
    }

    /**
     * Compares against MapSelectRoles.RAT_ID; a null role or identifier gives false.
     */
    private static boolean isRatRole(Role role) {
        return role != null && role.identifier() != null
                && MapSelectRoles.RAT_ID.equals(role.identifier());
    }

    /**
     * Calls method_18382 and then method_5808 with the player's own coordinates and rotation. Both
     * scale helpers call this after changing a modifier.
     */
    private static void recalculateDimensions(class_1657 player) {
        player.method_18382();
        player.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
    }

    /**
     * Adds 0.25 stamina each tick, capped at the role's max sprint time. It is skipped while
     * method_5624 is true, while playing dead, and for negative stamina. Example: max 100 and
     * stamina 99.9 gives min(100, 100.15) = 100.
     */
    private static void regenerateExtraStamina(class_1657 player) {
        if (player == null || player.method_5624() || isPlayingDead(player)) {
            return;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
        Role role = game == null ? null : game.getRole(player);
        if (!isRatRole(role)) {
            return;
        }
        int maxStamina = role.getMaxSprintTime();
        if (maxStamina <= 0) {
            return;
        }
        float stamina = WatheStaminaAccess.get(player);
        if (stamina < 0.0F || stamina >= maxStamina) {
            return;
        }
        WatheStaminaAccess.set(player, Math.min(maxStamina, stamina + 0.25F));
    }

    // Keeps the rat pinned at its fake body; fails once the body is gone.
    private static boolean maintainPlayDead(class_3222 rat, PlayDeadState state) {
        // A false result makes the tick drop the session. Play-dead ends this way only when the
        // body is gone, not on timeout.
        if (rat == null || state == null) {
            return false;
        }
        if (!(rat.method_51469().method_14190(state.bodyId()) instanceof PlayerBodyEntity)) {
            updateVisibility(rat, false);
            rat.method_7353(class_2561.method_43470("Your disguise was disturbed.").method_27692(class_124.field_1080), true);
            syncRat(rat);
            return false;
        }

        rat.method_5728(false);
        rat.method_18799(class_243.field_1353);
        // Any drift past the 0.0004 threshold from the anchor puts the rat back with its stored
        // yaw and pitch; smaller drift is left alone.
        if (rat.method_19538().method_1025(state.anchor()) > 0.0004) {
            rat.method_14251(rat.method_51469(), state.anchor().field_1352, state.anchor().field_1351, state.anchor().field_1350, state.yaw(), state.pitch());
        }
        return true;
    }

    /**
     * Safe to call when nothing is active: the missing entry ends it. The body is removed only if
     * it is still a PlayerBodyEntity.
     */
    private static void stopPlayingDead(class_3222 rat, boolean notify) {
        if (rat == null) {
            return;
        }
        PlayDeadState state = PLAYING_DEAD.remove(rat.method_5667());
        if (state == null) {
            return;
        }
        if (rat.method_51469().method_14190(state.bodyId()) instanceof PlayerBodyEntity body) {
            body.method_31472();
        }
        // Visibility returns to what safe preparation or manual invisibility calls for. Manual
        // invisibility was removed on start, so normally only safe preparation keeps the rat
        // hidden.
        boolean invisible = KinsWatheSafePreparation.isActive(rat.method_37908())
                || MANUAL_INVISIBILITY.contains(rat.method_5667());
        updateVisibility(rat, invisible);
        // Sound, message and sync happen only when notify is set. Disconnects and clearPlayer pass
        // false.
        if (notify) {
            AbilitySounds.playTo(rat, class_3417.field_14726, class_3419.field_15248, 0.45F, 1.15F);
            rat.method_7353(class_2561.method_43470("You stand back up.").method_27692(class_124.field_1080), true);
            syncRat(rat);
        }
    }

    /**
     * Runs each tick over every player body in the world. A body whose owner is not an online rat
     * here uses the remembered scale, or gets its body modifier removed when none is remembered.
     */
    private static void syncRatBodyScales(class_3218 world) {
        if (world == null) {
            return;
        }
        for (PlayerBodyEntity body : world.method_18198(WatheEntities.PLAYER_BODY, entity -> true)) {
            UUID playerId = body.getPlayerUuid();
            Double targetScale = RAT_SCALE_BY_PLAYER.get(playerId);
            class_3222 owner = playerId == null ? null : world.method_8503().method_3760().method_14602(playerId);
            // For an online rat in this world, the current modified scale wins and is stored.
            // Without the modifier, the remembered value is used, and 0.33 when nothing is stored.
            if (owner != null && owner.method_37908() == world && isRat(owner)) {
                class_1324 ownerScale = owner.method_5996(class_5134.field_47760);
                if (ownerScale != null && ownerScale.method_6196(SCALE_MODIFIER_ID)) {
                    targetScale = ownerScale.method_6194();
                    RAT_SCALE_BY_PLAYER.put(playerId, targetScale);
                } else if (targetScale == null) {
                    targetScale = 1.0 + SCALE_REDUCTION;
                }
            }
            applyBodyScale(body, targetScale);
        }
    }

    // Resizes a body so its scale matches the given target.
    private static void applyBodyScale(PlayerBodyEntity body, Double targetScale) {
        // Returns early when the body already has the modifier and its current value is within
        // 0.0001 of the target. A null target becomes NaN, which removes the modifier and adds
        // none.
        if (body == null) {
            return;
        }
        class_1324 scale = body.method_5996(class_5134.field_47760);
        if (scale == null) {
            return;
        }
        double target = targetScale == null ? Double.NaN : targetScale;
        if (Double.isFinite(target) && target > 0.0
                && scale.method_6196(BODY_SCALE_MODIFIER_ID)
                && Math.abs(scale.method_6194() - target) < 0.0001) {
            return;
        }

        boolean changed = false;
        if (scale.method_6196(BODY_SCALE_MODIFIER_ID)) {
            scale.method_6200(BODY_SCALE_MODIFIER_ID);
            changed = true;
        }
        if (Double.isFinite(target) && target > 0.0) {
            // The amount is target / unscaled - 1.0 with class_1322.class_1323.field_6331.
            // Example: unscaled 1.0 and target 0.33 give -0.67.
            double unscaled = scale.method_6194();
            if (unscaled > 0.0 && Math.abs(unscaled - target) >= 0.0001) {
                scale.method_26837(new class_1322(
                        BODY_SCALE_MODIFIER_ID,
                        target / unscaled - 1.0,
                        class_1322.class_1323.field_6331));
                changed = true;
            }
        }
        // method_18382 runs only when the modifier was removed or added.
        if (changed) {
            body.method_18382();
        }
    }

    /**
     * Holds what the tick needs each round: the body to check, the anchor position and rotation to
     * restore, and the world time at which the session expires.
     */
    private record PlayDeadState(UUID bodyId, class_243 anchor, float yaw, float pitch, long endTick) {
    }
}
