/*
 * Runs a murder game mode whose loop waits while players draft and then hands out the drafted
 * roles. tickServerGameLoop skips the parent loop while DraftManager reports drafting, or on the
 * tick a draft begins for a game with no roles. initializeGame takes the locked role map from
 * DraftManager and gives each player a role, shop balance and revolver. It then backfills
 * revolvers for empty vigilante slots, assigns modifiers and restores any drafted role that
 * changed. Finally it announces roles and always closes the initialization session. finalizeGame
 * cancels any draft before the parent cleanup.
 */
package dev.mapselect.game.draft;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.cca.TrainWorldComponent;
import dev.doctor4t.wathe.client.gui.RoleAnnouncementTexts;
import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.util.AnnounceWelcomePayload;
import dev.mapselect.MapSelect;
import dev.mapselect.network.game.DraftWelcomePayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.config.HarpyModLoaderConfig;
import org.agmas.harpymodloader.events.ModdedRoleAssigned;
import org.agmas.harpymodloader.events.ModdedRoleRemoved;
import org.agmas.harpymodloader.events.ResetPlayerEvent;
import org.agmas.harpymodloader.modded_murder.ModdedMurderGameMode;

/**
 * Murder game mode that holds the game loop while players draft,
 * then applies the drafted role map when the game is initialized.
 */
public final class DraftGameMode extends ModdedMurderGameMode {
    public DraftGameMode(class_2960 identifier) {
        super(identifier);
    }

    public void initializeGame(class_3218 world, GameWorldComponent game, List<class_3222> alivePlayers) {
        try {
            Harpymodloader.refreshRoles();
            HarpyModLoaderConfig.HANDLER.load();
            TrainWorldComponent.KEY.get(world).setTimeOfDay(TrainWorldComponent.TimeOfDay.NIGHT);
            game.clearRoleMap();

            // With a session, only players in this map receive roles; without one, every alive
            // player gets DraftManager.fallbackRole.
            Map<UUID, Role> locked = DraftManager.assignmentsForInitialization(world);
            boolean lockedAssignments = DraftManager.hasInitializationSession(world);
            List<class_3222> assigned = new ArrayList<>();
            int killerCount = 0;
            for (class_3222 player : alivePlayers) {
                // Skipped players are not reset, get no role and receive no announcement.
                if (lockedAssignments && !locked.containsKey(player.method_5667())) continue;
                ResetPlayerEvent.EVENT.invoker().resetPlayer(player);
                Role role = locked.getOrDefault(player.method_5667(), DraftManager.fallbackRole(world, player));
                // A null from either the map or the fallback becomes CIVILIAN.
                if (role == null) role = WatheRoles.CIVILIAN;
                game.addRole(player, role);
                applyVanillaRoleState(player, role);
                assigned.add(player);
                // killerCount counts every role that canUseKiller and later sizes both the
                // modifier rounds and the announcement numbers.
                if (role.canUseKiller()) killerCount++;
                // Roles outside the vanilla set also fire ModdedRoleAssigned, and safeAssign keeps
                // one failing listener from aborting the loop.
                if (!Harpymodloader.VANNILA_ROLES.contains(role)) safeAssign(player, role);
            }

            var vigilanteFallbacks = grantMissingVigilanteRevolvers(game, assigned);
            // Example: 2 killers with a multiplier of 3 give 6 modifier rounds, and a negative
            // multiplier is clamped to 0 rounds.
            int modifierRounds = killerCount
                    * Math.max(0, HarpyModLoaderConfig.HANDLER.instance().modifierMultiplier);
            assignModifiers(modifierRounds, world, game, assigned);
            // Runs after modifiers, so any role changed since the loop is put back to its drafted
            // value before announcements read it.
            enforceDraftedAssignments(game, assigned, locked);
            announceRoles(game, assigned, killerCount);
            notifyVigilanteBackfills(vigilanteFallbacks);
            // Forced role and modifier entries are cleared here so they apply to this game only.
            Harpymodloader.FORCED_MODDED_ROLE.clear();
            Harpymodloader.FORCED_MODDED_ROLE_FLIP.clear();
            Harpymodloader.FORCED_MODDED_MODIFIER.clear();
        } finally {
            // In finally so the session closes even if any step above throws.
            DraftManager.finishInitialization(world);
        }
    }

    @Override
    public void tickServerGameLoop(class_3218 world, GameWorldComponent game) {
        if (DraftManager.isDrafting(world)) return;
        // The tick that starts a draft returns early, so the parent loop never runs on a game with
        // an empty role map while a draft can begin.
        if (game != null && game.getRoles().isEmpty() && DraftManager.beginIfDraft(world)) return;
        super.tickServerGameLoop(world, game);
    }

    @Override
    public void finalizeGame(class_3218 world, GameWorldComponent game) {
        DraftManager.cancel(world);
        super.finalizeGame(world, game);
    }

    private static void announceRoles(GameWorldComponent game, List<class_3222> players, int killerCount) {
        // Example: 8 assigned players with 2 killers announce 6 innocents, and the count never
        // drops below 0.
        int innocentCount = Math.max(0, players.size() - killerCount);
        for (class_3222 player : players) {
            Role role = game.getRole(player);
            // Clients that can receive DraftWelcomePayload get the role identifier and color
            // directly, so any role works; other clients need the role's index in
            // ROLE_ANNOUNCEMENT_TEXTS.
            if (role != null && role.identifier() != null && ServerPlayNetworking.canSend(player, DraftWelcomePayload.ID)) {
                ServerPlayNetworking.send(player, new DraftWelcomePayload(
                        role.identifier(), role.color(), killerCount, innocentCount));
                continue;
            }
            var announcement = announcement(role);
            int announcementIndex = announcement == null ? -1
                    : RoleAnnouncementTexts.ROLE_ANNOUNCEMENT_TEXTS.indexOf(announcement);
            // A role with no registered announcement text is logged, and that player gets no
            // welcome message.
            if (announcementIndex < 0) {
                MapSelect.LOGGER.warn("No role announcement is registered for drafted role {}.",
                        role == null ? "unknown" : role.identifier());
                continue;
            }
            ServerPlayNetworking.send(player, new AnnounceWelcomePayload(
                    announcementIndex, killerCount, innocentCount));
        }
    }

    private static RoleAnnouncementTexts.RoleAnnouncementText announcement(Role role) {
        if (role == WatheRoles.KILLER) return RoleAnnouncementTexts.KILLER;
        if (role == WatheRoles.VIGILANTE) return RoleAnnouncementTexts.VIGILANTE;
        if (role == WatheRoles.CIVILIAN) return RoleAnnouncementTexts.CIVILIAN;
        return Harpymodloader.autogeneratedAnnouncements.get(role);
    }

    /**
     * Catches Throwable, so even errors from a listener are only logged.
     */
    private static void safeAssign(class_3222 player, Role role) {
        try {
            ModdedRoleAssigned.EVENT.invoker().assignModdedRole(player, role);
        } catch (Throwable error) {
            MapSelect.LOGGER.warn("ModdedRoleAssigned listener failed for drafted role {} on {}.",
                    role.identifier(), player.method_5477().getString(), error);
        }
    }

    /**
     * Players without a locked entry are left alone, and the game is synced once at the end only
     * if at least one role was replaced.
     */
    private static void enforceDraftedAssignments(GameWorldComponent game,
                                                  List<class_3222> players,
                                                  Map<UUID, Role> locked) {
        boolean repaired = false;
        for (class_3222 player : players) {
            Role intended = locked.get(player.method_5667());
            Role actual = game.getRole(player);
            if (intended == null || sameRole(intended, actual)) continue;
            MapSelect.LOGGER.warn("Correcting drafted role for {} from {} to {}.",
                    player.method_5477().getString(), roleId(actual), roleId(intended));
            // Vanilla roles need no removal event, and a failing removal is logged while the
            // replacement still goes ahead.
            if (actual != null && !Harpymodloader.VANNILA_ROLES.contains(actual)) {
                try {
                    ModdedRoleRemoved.EVENT.invoker().removeModdedRole(player, actual);
                } catch (Throwable error) {
                    MapSelect.LOGGER.warn("Could not remove incorrect drafted role {} from {}.",
                            roleId(actual), player.method_5477().getString(), error);
                }
            }
            game.addRole(player, intended);
            if (!Harpymodloader.VANNILA_ROLES.contains(intended)) safeAssign(player, intended);
            repaired = true;
        }
        if (repaired) game.sync();
    }

    /**
     * Compares by identifier rather than identity, and a null on either side or a null first
     * identifier counts as different, so that role is reassigned.
     */
    private static boolean sameRole(Role first, Role second) {
        return first != null && second != null && first.identifier() != null
                && first.identifier().equals(second.identifier());
    }

    private static String roleId(Role role) {
        return role == null || role.identifier() == null ? "unknown" : role.identifier().toString();
    }

    private static void applyVanillaRoleState(class_3222 player, Role role) {
        // Every role that canUseKiller gets a shop balance of 100, set to that value rather than
        // added.
        if (role.canUseKiller()) PlayerShopComponent.KEY.get(player).setBalance(100);
        if (role == WatheRoles.VIGILANTE
                && player.method_31548().method_18861(WatheItems.REVOLVER) <= 0) {
            class_1799 revolver = WatheItems.REVOLVER.method_7854();
            // Drop the revolver at the player's feet if the inventory is full
            if (!player.method_7270(revolver)) player.method_7328(revolver, false);
        }
    }

    /**
     * Gives revolvers to civilians when fewer vigilantes were drafted than
     * DraftManager.vigilanteSlotCount expects for this player count. Civilians already holding a
     * revolver are excluded, and the candidates are shuffled so the picks are random. Example: a
     * target of 2 with 1 drafted vigilante and 3 eligible civilians arms 1 of them, who stays a
     * civilian. Returns an unmodifiable list of the armed players, or an empty list when nothing
     * was missing.
     */
    private static List<class_3222> grantMissingVigilanteRevolvers(
            GameWorldComponent game,
            List<class_3222> players) {
        if (game == null || players == null || players.isEmpty()) return java.util.List.of();

        int targetVigilanteCount = DraftManager.vigilanteSlotCount(players.size());
        int draftedVigilanteCount = 0;
        List<class_3222> fallbackCandidates = new ArrayList<>();

        for (class_3222 player : players) {
            Role role = game.getRole(player);
            if (role == WatheRoles.VIGILANTE) {
                draftedVigilanteCount++;
            } else if (role == WatheRoles.CIVILIAN && player.method_31548().method_18861(WatheItems.REVOLVER) <= 0) {
                fallbackCandidates.add(player);
            }
        }

        int missingVigilanteCount = Math.max(0, targetVigilanteCount - draftedVigilanteCount);
        if (missingVigilanteCount <= 0 || fallbackCandidates.isEmpty()) return java.util.List.of();

        Collections.shuffle(fallbackCandidates);
        List<class_3222> rewarded = new ArrayList<>(Math.min(missingVigilanteCount, fallbackCandidates.size()));
        for (int i = 0; i < missingVigilanteCount && i < fallbackCandidates.size(); i++) {
            class_3222 player = fallbackCandidates.get(i);
            class_1799 revolver = WatheItems.REVOLVER.method_7854();
            if (!player.method_7270(revolver)) player.method_7328(revolver, false);
            rewarded.add(player);
        }
        return java.util.List.copyOf(rewarded);
    }

    /**
     * Each backfilled player gets two chat lines, one explaining the shortfall and one explaining
     * the revolver.
     */
    private static void notifyVigilanteBackfills(List<class_3222> rewarded) {
        for (class_3222 player : rewarded) {
            player.method_7353(class_2561.method_43470("There were not enough Vigilantes drafted this round.").method_27692(class_124.field_1054), false);
            player.method_7353(class_2561.method_43470("You received a revolver because a Vigilante slot was left unfilled.").method_27692(class_124.field_1075), false);
        }
    }
}
