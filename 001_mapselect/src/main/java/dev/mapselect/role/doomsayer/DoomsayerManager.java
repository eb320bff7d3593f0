/*
 * Tracks each doomsayer's progress at naming other living players' roles, and ends the round as a
 * loose-end win once the configured number of correct guesses is reached. Guess packets from
 * clients are run on the server thread by tryGuess, which updates two shared maps keyed by the
 * doomsayer's UUID: a clamped progress count and the set of targets already guessed right. A world
 * tick every ten game ticks re-clamps progress, triggers the win if the goal is met, and sends
 * each doomsayer a state payload of remaining targets through PayloadSync. Role assignment and
 * removal seed or drop a player's entries, and the round clear hook empties both maps.
 */
package dev.mapselect.role.doomsayer;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.cca.GameTimeComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.game.DeadPlayerStatus;
import dev.mapselect.game.GexpressWorlds;
import dev.mapselect.game.KinsWatheSafePreparation;
import dev.mapselect.game.RoundLifecycleHooks;
import dev.mapselect.network.PayloadSync;
import dev.mapselect.network.role.doomsayer.DoomsayerGuessPayload;
import dev.mapselect.network.role.doomsayer.DoomsayerStatePayload;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.role.NeutralWinManager;
import dev.mapselect.role.PassiveMoney;
import dev.mapselect.role.pelican.PelicanManager;
import dev.mapselect.testing.GexpressTestState;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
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
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.events.ModdedRoleAssigned;
import org.agmas.harpymodloader.events.ModdedRoleRemoved;

public final class DoomsayerManager {
    /**
     * Correct-guess count per doomsayer UUID; each write after a guess or sync passes through
     * clampProgress, so it stays within 0 and max(1, goal).
     */
    private static final Map<UUID, Integer> CORRECT_GUESSES = new ConcurrentHashMap<>();
    /**
     * Targets each doomsayer has already guessed right, so a second correct guess on the same
     * player adds no progress and that player drops out of the synced target list. Wrong guesses
     * are never recorded here.
     */
    private static final Map<UUID, Set<UUID>> CORRECTLY_GUESSED_TARGETS = new ConcurrentHashMap<>();

    private DoomsayerManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(DoomsayerGuessPayload.ID, DoomsayerGuessPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DoomsayerStatePayload.ID, DoomsayerStatePayload.CODEC);

        // The guess is queued with server.execute so that tryGuess and all its game-state reads
        // run as a task on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(DoomsayerGuessPayload.ID, (payload, context) -> context.server()
                .execute(() -> tryGuess(context.player(), payload)));
        ServerTickEvents.END_WORLD_TICK.register(DoomsayerManager::tick);
        // Syncing on join gives a reconnecting doomsayer their state at once and sends everyone
        // else a clear payload.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> server.execute(() -> sync(handler.field_14140)));

        // A newly assigned doomsayer starts from zero with an empty target set, replacing anything
        // left from an earlier assignment.
        ModdedRoleAssigned.EVENT.register((player, role) -> {
            if (isDoomsayerRole(role)) {
                CORRECT_GUESSES.put(player.method_5667(), 0);
                CORRECTLY_GUESSED_TARGETS.put(player.method_5667(), ConcurrentHashMap.newKeySet());
                if (player instanceof class_3222 serverPlayer) {
                    sync(serverPlayer);
                }
            }
        });
        // Removing the role drops both map entries and sends a clear payload so the client no
        // longer shows doomsayer state.
        ModdedRoleRemoved.EVENT.register((player, role) -> {
            if (isDoomsayerRole(role)) {
                clearPlayer(player.method_5667());
                if (player instanceof class_3222 serverPlayer) {
                    PayloadSync.sendIfChanged(serverPlayer, DoomsayerStatePayload.ID, DoomsayerStatePayload.clear());
                }
            }
        });
        RoundLifecycleHooks.clearWorld(world -> clearWorld());
    }

    private static void tryGuess(class_3222 doomsayer, DoomsayerGuessPayload payload) {
        // Invalid requests are dropped silently; only an unknown role or an already-fulfilled
        // target produces a message.
        if (!canGuess(doomsayer) || payload == null || payload.targetId() == null) {
            return;
        }
        class_3218 world = doomsayer.method_51469();
        class_3222 target = world.method_8503().method_3760().method_14602(payload.targetId());
        // The target must be online in the same world as the doomsayer, must not be the doomsayer,
        // and must be a living round participant.
        if (target == null || target.method_51469() != world || !isEligibleGuessTarget(doomsayer, target)) {
            return;
        }

        Role guessedRole = findGuessableRole(payload.rolePath());
        if (guessedRole == null) {
            doomsayer.method_7353(class_2561.method_43470("Choose a role from the Doomsayer list.").method_27692(class_124.field_1061), true);
            return;
        }

        // computeIfAbsent covers a doomsayer who has no entry yet, such as one whose entries were
        // cleared with the world.
        Set<UUID> correctlyGuessed = CORRECTLY_GUESSED_TARGETS.computeIfAbsent(doomsayer.method_5667(), ignored -> ConcurrentHashMap.newKeySet());
        if (correctlyGuessed.contains(target.method_5667())) {
            doomsayer.method_7353(class_2561.method_43470("You already fulfilled " + target.method_5477().getString() + "'s prophecy.").method_27692(class_124.field_1080), true);
            return;
        }

        GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
        Role actualRole = game == null ? null : game.getRole(target);
        // Only identifier paths are compared, ignoring case and namespace, so two roles sharing a
        // path count as the same guess.
        boolean correct = actualRole != null && actualRole.identifier() != null
                && actualRole.identifier().method_12832().equalsIgnoreCase(guessedRole.identifier().method_12832());
        if (correct) {
            // If add returns false the target was recorded in the meantime, and returning prevents
            // counting it twice.
            if (!correctlyGuessed.add(target.method_5667())) {
                return;
            }
            int goal = GexpressConfig.getDoomsayerGuessesToWin();
            // Example: goal 3 and current 2 gives 3, which meets the goal and triggers the win
            // below instead of a sync.
            int progress = CORRECT_GUESSES.compute(doomsayer.method_5667(), (ignored, current) -> clampProgress((current == null ? 0 : current) + 1, goal));
            doomsayer.method_7353(class_2561.method_43470("Correct: " + target.method_5477().getString() + " was " + roleName(actualRole) + ".  "
                    + progress + "/" + goal).method_27692(class_124.field_1060), true);
            if (progress >= goal) {
                win(doomsayer, game);
            } else {
                sync(doomsayer);
            }
            return;
        }

        // A wrong guess either kills the doomsayer or costs one point of progress, depending on
        // config.
        if (GexpressConfig.doesDoomsayerDieOnWrongGuess()) {
            doomsayer.method_7353(class_2561.method_43470("Your prophecy was wrong.").method_27692(class_124.field_1079), true);
            GameFunctions.killPlayer(doomsayer, true, null, GameConstants.DeathReasons.GENERIC);
        } else {
            int goal = GexpressConfig.getDoomsayerGuessesToWin();
            // Example: goal 3 and current 1 gives 0; current 0 gives -1, which clamps back to 0.
            int progress = CORRECT_GUESSES.compute(doomsayer.method_5667(), (ignored, current) -> clampProgress((current == null ? 0 : current) - 1, goal));
            doomsayer.method_7353(class_2561.method_43470("Wrong. Your prophecy falls to " + progress + "/" + goal + ".")
                    .method_27692(class_124.field_1061), true);
            sync(doomsayer);
        }
    }

    private static void tick(class_3218 world) {
        // Runs only in game worlds and only on every tenth world tick, when the world time divides
        // by 10.
        if (!GexpressWorlds.isGameWorld(world) || world.method_8510() % 10L != 0L) {
            return;
        }
        for (class_3222 player : world.method_18456()) {
            // Read as: not a doomsayer, or a doomsayer who is neither a living participant nor a
            // role tester; both cases get a clear payload.
            if (!isDoomsayer(player) || !DeadPlayerStatus.isLivingRoundParticipant(player) && !GexpressTestState.isRoleTester(player)) {
                PayloadSync.sendIfChanged(player, DoomsayerStatePayload.ID, DoomsayerStatePayload.clear());
                continue;
            }
            int goal = GexpressConfig.getDoomsayerGuessesToWin();
            // Re-clamping here catches a lowered goal; example: progress 4 with the goal lowered
            // to 3 becomes 3 and wins on this tick.
            int progress = CORRECT_GUESSES.compute(player.method_5667(), (ignored, current) -> clampProgress(current == null ? 0 : current, goal));
            GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
            if (progress >= goal && game != null && game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE) {
                win(player, game);
                // The game has been stopped, so the remaining players are not processed this tick.
                return;
            }
            sync(player);
        }
    }

    /**
     * Returns true while the game is active and at least one doomsayer is alive; it then grants
     * passive money and, once the round timer has run out, ends the round with a TIME result.
     * Returns false in every other case.
     */
    public static boolean handleMurderTick(class_3218 world, GameWorldComponent game) {
        if (world == null || game == null || game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            return false;
        }
        List<class_3222> alive = world.method_18766(player -> isDoomsayer(player)
                && DeadPlayerStatus.isLivingRoundParticipant(player));
        if (alive.isEmpty()) {
            return false;
        }
        PassiveMoney.grant(world, game);
        if (!GameTimeComponent.KEY.get(world).hasTime()) {
            GameRoundEndComponent.KEY.get(world).setRoundEndData(world.method_18456(), GameFunctions.WinStatus.TIME);
            GameFunctions.stopGame(world);
        }
        return true;
    }

    /**
     * A null player, null world or missing game component all give false.
     */
    public static boolean isDoomsayer(class_1657 player) {
        if (player == null || player.method_37908() == null) {
            return false;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
        return game != null && isDoomsayerRole(game.getRole(player));
    }

    /**
     * Guessing needs an active game, a living doomsayer who is not stashed by the pelican, and no
     * active safe-preparation phase in that world.
     */
    private static boolean canGuess(class_3222 player) {
        if (player == null || !isDoomsayer(player) || PelicanManager.isStashed(player)
                || KinsWatheSafePreparation.isActive(player.method_37908())) {
            return false;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
        return game != null && game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE
                && DeadPlayerStatus.isLivingRoundParticipant(player);
    }

    private static Role findGuessableRole(String raw) {
        // Input is trimmed and lower-cased; null or blank input finds no role, and the first
        // guessable role in WatheRoles.ROLES whose path matches is returned.
        String path = raw == null ? "" : raw.strip().toLowerCase(Locale.ROOT);
        if (path.isEmpty()) {
            return null;
        }
        for (Role role : WatheRoles.ROLES) {
            if (isGuessableRole(role) && role.identifier().method_12832().equalsIgnoreCase(path)) {
                return role;
            }
        }
        return null;
    }

    public static boolean isGuessableRole(Role role) {
        // Roles without an identifier and roles in the loader's special-role set cannot be chosen
        // as guesses.
        return role != null && role.identifier() != null && !Harpymodloader.SPECIAL_ROLES.contains(role);
    }

    /**
     * Builds the remaining target list, sorted by name ignoring case, and sends it only if the
     * payload differs from the last one sent.
     */
    private static void sync(class_3222 doomsayer) {
        if (doomsayer == null || !ServerPlayNetworking.canSend(doomsayer, DoomsayerStatePayload.ID)) {
            return;
        }
        if (!isDoomsayer(doomsayer)) {
            PayloadSync.sendIfChanged(doomsayer, DoomsayerStatePayload.ID, DoomsayerStatePayload.clear());
            return;
        }
        Set<UUID> correctlyGuessed = CORRECTLY_GUESSED_TARGETS.computeIfAbsent(doomsayer.method_5667(), ignored -> ConcurrentHashMap.newKeySet());
        List<DoomsayerStatePayload.Target> targets = doomsayer.method_51469().method_18456().stream()
                .filter(player -> isEligibleGuessTarget(doomsayer, player) && !correctlyGuessed.contains(player.method_5667()))
                .sorted(Comparator.comparing(player -> player.method_5477().getString(), String.CASE_INSENSITIVE_ORDER))
                .map(player -> new DoomsayerStatePayload.Target(player.method_5667(), player.method_5477().getString()))
                .toList();
        int goal = GexpressConfig.getDoomsayerGuessesToWin();
        int progress = clampProgress(CORRECT_GUESSES.getOrDefault(doomsayer.method_5667(), 0), goal);
        // Writes the clamped value back, so a missing entry becomes 0 and progress above a lowered
        // goal is cut down.
        CORRECT_GUESSES.put(doomsayer.method_5667(), progress);
        PayloadSync.sendIfChanged(doomsayer, DoomsayerStatePayload.ID, new DoomsayerStatePayload(true, progress, goal, targets));
    }

    private static void win(class_3222 doomsayer, GameWorldComponent game) {
        // The active-status check means only the first win call in a round takes effect, since
        // stopGame ends the active state.
        if (doomsayer == null || game == null || game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
            return;
        }
        class_3218 world = doomsayer.method_51469();
        game.setLooseEndWinner(doomsayer.method_5667());
        // A fixed fallback colour is used when the registered doomsayer role is null.
        NeutralWinManager.announce(world, doomsayer, "announcement.win.gexpress.doomsayer", MapSelectRoles.DOOMSAYER == null ? 0x18C978 : MapSelectRoles.DOOMSAYER.color());
        GameRoundEndComponent.KEY.get(world).setRoundEndData(world.method_18456(), GameFunctions.WinStatus.LOOSE_END);
        GameFunctions.stopGame(world);
    }

    /**
     * Turns an identifier path into title case; example: "serial-killer" becomes "serial_killer",
     * then "Serial Killer". Empty parts from repeated or leading separators are skipped.
     */
    private static String roleName(Role role) {
        if (role == null || role.identifier() == null) {
            return "Unknown";
        }
        String path = role.identifier().method_12832().replace('-', '_');
        StringBuilder out = new StringBuilder();
        for (String part : path.split("_+")) {
            if (part.isBlank()) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }

    private static int clampProgress(int progress, int goal) {
        // The goal is floored at 1, so a goal of 0 or less still allows progress 0 or 1; example:
        // goal 0, progress 5 gives 1.
        return Math.max(0, Math.min(Math.max(1, goal), progress));
    }

    private static boolean isDoomsayerRole(Role role) {
        return role != null && MapSelectRoles.DOOMSAYER_ID.equals(role.identifier());
    }

    private static boolean isEligibleGuessTarget(class_3222 doomsayer, class_3222 target) {
        return target != null && target != doomsayer && DeadPlayerStatus.isLivingRoundParticipant(target);
    }

    private static void clearPlayer(UUID playerId) {
        if (playerId == null) {
            return;
        }
        CORRECT_GUESSES.remove(playerId);
        CORRECTLY_GUESSED_TARGETS.remove(playerId);
    }

    private static void clearWorld() {
        // Clears data for every world at once, whichever world triggered the hook, and forgets
        // cached payloads so the next sync always sends.
        CORRECT_GUESSES.clear();
        CORRECTLY_GUESSED_TARGETS.clear();
        PayloadSync.forgetAll(DoomsayerStatePayload.ID);
    }
}
