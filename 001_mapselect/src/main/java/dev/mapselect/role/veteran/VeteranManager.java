/*
 * Runs the Veteran alert. A client request starts a 300-tick alert, stored as the world time it
 * ends. While the alert lasts, a knife, gun or grenade death of the veteran, or an ability
 * interaction reported through interceptAbilityInteraction, is stopped and the alert ends. A use
 * is spent when an alert ends, whether triggered or run out, not when it starts. Each game world's
 * tick expires alerts, drops stale entries and periodically resends remaining time and uses.
 */
package dev.mapselect.role.veteran;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.event.AllowPlayerDeath;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.game.DeadPlayerStatus;
import dev.mapselect.game.GexpressWorlds;
import dev.mapselect.game.RoundLifecycleHooks;
import dev.mapselect.network.ability.AbilityCooldownSync;
import dev.mapselect.network.role.veteran.VeteranUsePayload;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.role.AbilitySounds;
import dev.mapselect.role.copycat.CopycatManager;
import dev.mapselect.role.pelican.PelicanManager;
import dev.mapselect.testing.GexpressTestState;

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
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class VeteranManager {
    /**
     * At 20 ticks per second, 300 ticks are the 15 seconds named in the activation message; sync
     * also sends it as the full length.
     */
    public static final int ALERT_DURATION_TICKS = 300;

    /**
     * Maps a veteran's UUID to the world time when the alert ends; a key stays present after that
     * time until a tick or trigger removes it.
     */
    private static final Map<UUID, Long> ALERT_UNTIL = new ConcurrentHashMap<>();
    /**
     * Uses consumed per veteran; creative-bypass endings add nothing, and entries are reset only
     * by clear or an idle game world.
     */
    private static final Map<UUID, Integer> USES_SPENT = new ConcurrentHashMap<>();
    /**
     * Countdown shared by every ticking game world; at zero the ticking world's veterans are
     * resynced and it resets to 10, so one world alone syncs every 11th tick.
     */
    private static int syncTicker;

    private VeteranManager() {
    }

    public static void register() {
        AllowPlayerDeath.EVENT.register(VeteranManager::allowDeath);

        PayloadTypeRegistry.playC2S().register(VeteranUsePayload.ID, VeteranUsePayload.CODEC);
        // Work is moved onto the server thread so alert state and world time are read there, not
        // on the network thread.
        ServerPlayNetworking.registerGlobalReceiver(VeteranUsePayload.ID, (payload, context) -> context.server().execute(() -> activate(context.player())));
        // Sends current time and uses on join so the client display starts correct; sync ignores
        // non-veterans.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> server.execute(() -> sync(handler.field_14140)));
        ServerTickEvents.END_WORLD_TICK.register(VeteranManager::tick);
        RoundLifecycleHooks.clearWorld(VeteranManager::clear);
    }

    private static void activate(class_3222 veteran) {
        if (!canUse(veteran)) {
            return;
        }
        long now = veteran.method_37908().method_8510();
        long activeUntil = ALERT_UNTIL.getOrDefault(veteran.method_5667(), 0L);
        if (activeUntil > now) {
            sync(veteran);
            veteran.method_7353(class_2561.method_43470("Veteran Alert is already active.").method_27692(class_124.field_1080), true);
            return;
        }
        // Uses are charged when an alert ends, so with 3 max and 2 spent one more activation is
        // allowed.
        if (usesRemaining(veteran) <= 0 && !GexpressTestState.hasCreativeAbilityBypass(veteran)) {
            sync(veteran);
            veteran.method_7353(class_2561.method_43470("No Veteran Alerts left.").method_27692(class_124.field_1061), true);
            return;
        }
        ALERT_UNTIL.put(veteran.method_5667(), now + ALERT_DURATION_TICKS);
        sync(veteran);
        AbilitySounds.playTo(veteran, class_3417.field_14819, class_3419.field_15248, 0.75F, 0.8F);
        veteran.method_7353(class_2561.method_43470("Veteran Alert active for 15 seconds.").method_27692(class_124.field_1065), true);
    }

    /**
     * Ends an active alert when another playable player in the same world interacts with the
     * veteran, returning true only when it fired; otherwise nothing changes.
     */
    public static boolean interceptAbilityInteraction(class_3222 visitor, class_3222 veteran) {
        if (visitor == null || veteran == null || visitor == veteran || visitor.method_37908() != veteran.method_37908() || !isAlertActive(veteran)
                || !isPlayable(visitor, veteran) || !isPlayable(veteran, veteran)) {
            return false;
        }
        triggerAlert(veteran, visitor);
        return true;
    }

    public static boolean isAlertActive(class_1657 player) {
        if (player == null || !isVeteran(player)) return false;
        return ALERT_UNTIL.getOrDefault(player.method_5667(), 0L) > player.method_37908().method_8510();
    }

    /**
     * Checks only that an entry exists, not its end time, so an alert past its end still counts
     * until it is removed.
     */
    public static boolean isAlertActive(UUID playerId) {
        return playerId != null && ALERT_UNTIL.containsKey(playerId);
    }

    /**
     * Returning true lets the death proceed; false keeps the veteran alive and spends the alert.
     */
    private static boolean allowDeath(class_1657 victim, class_1657 killer, class_2960 reason) {
        if (!(victim instanceof class_3222 veteran) || !isAlertActive(veteran)) {
            return true;
        }
        // Only knife, gun and grenade deaths are stopped by an active alert.
        if (!GameConstants.DeathReasons.KNIFE.equals(reason) && !GameConstants.DeathReasons.GUN.equals(reason) && !GameConstants.DeathReasons.GRENADE.equals(reason)) {
            return true;
        }
        // A killer that is not a server player leaves the source null, so only the veteran hears
        // the sound and the message names a lethal attack.
        triggerAlert(veteran, killer instanceof class_3222 attacker ? attacker : null);
        return false;
    }

    private static void triggerAlert(class_3222 veteran, class_3222 source) {
        // Finishing with triggered true spends the use and resyncs without the expiry message.
        finishAlert(veteran, true);
        List<class_3222> listeners = source == null || source == veteran ? List.of(veteran) : List.of(source, veteran);
        AbilitySounds.playTo(listeners, class_3417.field_15150, class_3419.field_15248, 0.8F, 0.85F);
        String sourceName = source == null ? "a lethal attack" : source.method_5477().getString();
        veteran.method_7353(class_2561.method_43470("Alert stopped " + sourceName + ".").method_27692(class_124.field_1065), true);
    }

    private static void finishAlert(class_3222 veteran, boolean triggered) {
        // A null from remove means no alert was pending, so a repeated call for one alert spends
        // nothing.
        if (veteran == null || ALERT_UNTIL.remove(veteran.method_5667()) == null) return;
        if (!GexpressTestState.hasCreativeAbilityBypass(veteran)) {
            USES_SPENT.merge(veteran.method_5667(), 1, Integer::sum);
        }
        sync(veteran);
        if (!triggered) {
            veteran.method_7353(class_2561.method_43470("Veteran Alert expired.").method_27692(class_124.field_1080), true);
        }
    }

    private static void tick(class_3218 world) {
        if (!GexpressWorlds.isGameWorld(world)) return;
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
        if (game == null || !game.isRunning()) {
            // With no game running, this world's players lose alerts and spent uses; if role
            // testers exist, processing continues as in a live round.
            if (!GexpressTestState.hasRoleTesters()) {
                for (class_3222 player : world.method_18456()) {
                    ALERT_UNTIL.remove(player.method_5667());
                    USES_SPENT.remove(player.method_5667());
                }
                return;
            }
        }

        long now = world.method_8510();
        // Loops over a snapshot because entries are removed inside the loop; the lookup uses the
        // server's player list, so players in any world are found.
        for (UUID veteranId : Set.copyOf(ALERT_UNTIL.keySet())) {
            class_3222 veteran = world.method_8503().method_3760().method_14602(veteranId);
            // A veteran in another game world is handled by that world's tick.
            if (veteran != null && veteran.method_37908() != world && veteran.method_37908() instanceof class_3218 other && GexpressWorlds.isGameWorld(other)) {
                continue;
            }
            if (veteran == null || veteran.method_37908() != world || !isVeteran(veteran) || PelicanManager.isStashed(veteran) || !isPlayable(veteran, veteran)) {
                // Entries dropped here (player gone, left the game worlds, role lost, stashed or not
                // playable) spend no use.
                ALERT_UNTIL.remove(veteranId);
                continue;
            }
            // Expiry uses <=, so an alert started at time 1000 ends on the tick at time 1300.
            if (ALERT_UNTIL.getOrDefault(veteranId, 0L) <= now) {
                finishAlert(veteran, false);
            }
        }
        if (syncTicker-- > 0) return;
        syncTicker = 10;
        for (class_3222 player : world.method_18766(VeteranManager::isVeteran)) {
            sync(player);
        }
    }

    private static void sync(class_3222 veteran) {
        if (veteran == null || !isVeteran(veteran)) return;
        // Clamped at zero: an end of 1300 at time 1100 sends 200 ticks; no entry sends 0.
        long remaining = Math.max(0L, ALERT_UNTIL.getOrDefault(veteran.method_5667(), 0L) - veteran.method_37908().method_8510());
        AbilityCooldownSync.sendUses(veteran, "veteran_alert", remaining, ALERT_DURATION_TICKS, usesRemaining(veteran), maxUses());
    }

    private static int usesRemaining(class_3222 veteran) {
        if (GexpressTestState.hasCreativeAbilityBypass(veteran)) return maxUses();
        // Clamped so a lowered config limit cannot go negative: max 2 with 3 spent gives 0.
        return Math.max(0, maxUses() - USES_SPENT.getOrDefault(veteran.method_5667(), 0));
    }

    private static int maxUses() {
        return GexpressConfig.getVeteranMaxUses();
    }

    private static boolean canUse(class_3222 veteran) {
        if (veteran == null || !(veteran.method_37908() instanceof class_3218 world)
                || PelicanManager.isStashed(veteran)
                || !isVeteran(veteran)
                || !isPlayable(veteran, veteran)) {
            return false;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
        // && binds tighter than ||, so role testers pass without an ACTIVE game, though they still
        // had to pass the checks above.
        return game != null && game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE || GexpressTestState.isRoleTester(veteran);
    }

    private static boolean isVeteran(class_1657 player) {
        GameWorldComponent game = player == null ? null : GameWorldComponent.KEY.getNullable(player.method_37908());
        Role role = game == null ? null : game.getRole(player);
        // A copycat copying the Veteran role also counts, but only when it holds a role in the
        // game.
        return role != null && (MapSelectRoles.VETERAN_ID.equals(role.identifier())
                || CopycatManager.isCopyingRole(player, MapSelectRoles.VETERAN_ID));
    }

    private static boolean isPlayable(class_1657 player, class_1657 user) {
        // A role-testing user skips the round-participant test; the player need only be non-null
        // with method_7325 false.
        if (GexpressTestState.isRoleTester(user)) {
            return player != null && !player.method_7325();
        }
        if (player instanceof class_3222 serverPlayer) {
            return DeadPlayerStatus.isLivingRoundParticipant(serverPlayer);
        }
        return GameFunctions.isPlayerAliveAndSurvival(player);
    }

    /**
     * Empties state for all players whichever world is cleared, and zeroes the counter so the next
     * tick syncs at once.
     */
    private static void clear(class_1937 world) {
        ALERT_UNTIL.clear();
        USES_SPENT.clear();
        syncTicker = 0;
    }
}
