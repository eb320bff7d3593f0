/*
 * Schedules a time window in which the server opens and repeatedly starts ModdedExpress rounds
 * once enough players are ready. start checks the request, stores a single ActiveAutoGame in a
 * static field and sends an asynchronous Discord announcement. The end-of-tick handler then moves
 * that record through waiting, opening, countdown, round start and closing. end, the tick handler
 * and the window-close path stop the schedule by clearing that one static record. Status payloads
 * reach clients with per-record deduplication, and register must run first so the payload type and
 * event handlers exist.
 */
package dev.mapselect.game;

import dev.doctor4t.wathe.api.WatheMapEffects;
import dev.doctor4t.wathe.cca.GameTimeComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.mapselect.command.GexpressFeedback;
import dev.mapselect.network.PayloadSync;
import dev.mapselect.network.game.AutoGameStatusPayload;
import dev.mapselect.server.ServerAccessManager;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.agmas.harpymodloader.Harpymodloader;

/** Runs repeated ModdedExpress games during an announced time window. */
public final class AutomaticGameManager {
    /**
     * Number of ready players needed in the game world before a countdown begins. It is also sent
     * to clients in every status payload.
     */
    public static final int MINIMUM_READY_PLAYERS = 6;
    public static final int START_COUNTDOWN_SECONDS = 30;

    /**
     * Thirty seconds at 20 ticks per second. This value and START_COUNTDOWN_SECONDS are separate
     * literals, so change both together.
     */
    private static final int START_COUNTDOWN_TICKS = 600;
    /**
     * If the window ends while a round is running, the server stays open for this many ticks (60
     * seconds) after that round becomes inactive.
     */
    private static final int CLOSE_DELAY_AFTER_ROUND_TICKS = 1200;
    private static final DateTimeFormatter FEEDBACK_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm z").withZone(ZoneId.systemDefault());

    /**
     * The one scheduled window, or null when none exists. The tick handler, the commands and the
     * queued join callback read and write it.
     */
    private static ActiveAutoGame active;

    private AutomaticGameManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(AutoGameStatusPayload.ID, AutoGameStatusPayload.CODEC);
        ServerTickEvents.END_SERVER_TICK.register(AutomaticGameManager::tick);
        // Join handling is queued with server.execute so the status payload is sent on the server
        // thread.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                server.execute(() -> syncJoiningPlayer(handler.field_14140)));
    }

    public static boolean isActive() {
        return active != null;
    }

    /**
     * Returns 1 on success and 0 on any rejected request, as a command result. A null argument
     * returns 0 without feedback. Only one schedule may exist at a time, and an end equal to the
     * start is rejected.
     */
    public static int start(class_2168 source, Instant start, Instant end) {
        if (source == null || start == null || end == null) return 0;
        if (!end.isAfter(start)) {
            source.method_9213(class_2561.method_43470("The automatic game end time must be after the start time."));
            return 0;
        }
        if (active != null) {
            source.method_9213(class_2561.method_43470("An automatic game is already active. Use /g game auto end first."));
            return 0;
        }
        if (!DiscordAutoGameBridge.isConfigured()) {
            source.method_9213(class_2561.method_43470(
                    "The Discord bot endpoint is not configured for automatic game announcements."
            ));
            return 0;
        }

        class_3218 world = source.method_9225();
        // Non-player sources such as the console have no player, so the creator UUID is stored as
        // null.
        class_3222 creator = source.method_9228() instanceof class_3222 player ? player : null;
        // The schedule is stored before the announcement is sent, so the next tick already acts on
        // it, even when start is in the past.
        active = new ActiveAutoGame(start, end, creator == null ? null : creator.method_5667(), world.method_27983());

        // A failed Discord announcement only produces feedback; the schedule stays active.
        GexpressFeedback.send(
                source,
                class_2561.method_43470("Automatic game announced from ").method_27692(class_124.field_1060)
                        .method_10852(class_2561.method_43470(FEEDBACK_TIME.format(start)).method_27692(class_124.field_1068))
                        .method_10852(class_2561.method_43470(" to ").method_27692(class_124.field_1080))
                        .method_10852(class_2561.method_43470(FEEDBACK_TIME.format(end)).method_27692(class_124.field_1068))
                        .method_10852(class_2561.method_43470(". The server will open for repeated automatic games during this window.")
                                .method_27692(class_124.field_1080))
        );
        // The announcement may complete on another thread, so its callback is rescheduled onto the
        // server thread before any feedback is sent. A successful result produces no extra
        // message.
        DiscordAutoGameBridge.announce(source.method_9211(), creator, start, end)
                .whenComplete((result, throwable) -> source.method_9211().execute(() -> {
                    if (throwable != null) {
                        GexpressFeedback.send(
                                source,
                                class_2561.method_43470("Discord automatic game announcement failed, but the auto-game is still active.")
                                        .method_27692(class_124.field_1061)
                        );
                    } else if (!result.ok()) {
                        GexpressFeedback.send(
                                source,
                                class_2561.method_43470("Discord automatic game announcement failed: HTTP "
                                        + result.statusCode() + ". The auto-game is still active.")
                                        .method_27692(class_124.field_1061)
                        );
                    }
                }));
        return 1;
    }

    public static int end(class_2168 source) {
        ActiveAutoGame current = active;
        if (current == null) {
            source.method_9213(class_2561.method_43470("There is no active automatic game."));
            return 0;
        }
        active = null;
        // The server is closed only if the window had actually opened. Ending before the start
        // time just drops the schedule.
        if (current.opened) closeServer(source.method_9211(), "Automatic game window ended early.");
        syncInactive(source.method_9211());
        GexpressFeedback.send(source, class_2561.method_43470("Automatic game ended.").method_27692(class_124.field_1054));
        return 1;
    }

    /**
     * Runs at the end of every server tick. Before the start time it only syncs status, and at or
     * after the end time it takes the closing path. Otherwise a running round or too few ready
     * players cancel any countdown, and enough ready players drive a 30-second countdown that
     * starts a round.
     */
    private static void tick(MinecraftServer server) {
        ActiveAutoGame current = active;
        if (current == null) return;

        Instant now = Instant.now();
        class_3218 world = server.method_3847(current.worldKey());
        // If the game world is not loaded, the schedule is dropped and clients are told it is
        // inactive. No close message is broadcast on this path.
        if (world == null) {
            active = null;
            syncInactive(server);
            return;
        }

        GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
        int readyPlayers = GameFunctions.getReadyPlayerCount(world);
        // Both bounds are inclusive: at exactly the start instant the window is open, and at
        // exactly the end instant it is over.
        boolean started = !now.isBefore(current.start());
        boolean ended = !now.isBefore(current.end());

        // opened is set only once, so the open broadcast happens on the first tick at or after
        // start and never again for this schedule.
        if (started && !current.opened) {
            current.opened = true;
            openServer(server);
        }
        if (!started) {
            // A countdown of -1 tells clients that no countdown is running.
            syncStatus(server, current, world, -1, readyPlayers);
            return;
        }

        if (ended) {
            handleWindowEnd(server, current, world, game, readyPlayers);
            return;
        }

        // A round in any status other than INACTIVE cancels the countdown, so each finished round
        // is followed by a fresh 30-second countdown.
        if (isRoundBusy(game)) {
            current.resetCountdown();
            syncStatus(server, current, world, -1, readyPlayers);
            return;
        }

        if (readyPlayers < MINIMUM_READY_PLAYERS) {
            current.resetCountdown();
            syncStatus(server, current, world, -1, readyPlayers);
            return;
        }

        // A value of -1 means no countdown is running. The first qualifying tick sets 600 and
        // broadcasts, then each later tick subtracts one, so the round starts 600 ticks later. If
        // the ready count falls below six in the meantime, the countdown resets and its
        // announcement repeats later.
        if (current.countdownTicks < 0) {
            current.countdownTicks = START_COUNTDOWN_TICKS;
            broadcast(server, class_2561.method_43470("Automatic game found " + readyPlayers
                    + " ready players. Starting in " + START_COUNTDOWN_SECONDS + "s.").method_27692(class_124.field_1060));
        } else {
            current.countdownTicks--;
        }
        // The HUD shows whole seconds; syncStatus skips values that did not change.
        if (current.countdownTicks <= 0) {
            // The STARTING status set here counts as busy, so the following ticks keep the
            // countdown reset until the round becomes INACTIVE again.
            startAutomaticRound(world);
            current.resetCountdown();
            syncStatus(server, current, world, -1, readyPlayers);
        } else {
            syncStatus(server, current, world, countdownSeconds(current.countdownTicks), readyPlayers);
        }
    }

    /**
     * A missing game component counts as not busy.
     */
    private static boolean isRoundBusy(GameWorldComponent game) {
        return game != null && game.getGameStatus() != GameWorldComponent.GameStatus.INACTIVE;
    }

    /**
     * Called on every tick at or after the end time. While a round runs it only waits. Once that
     * round is INACTIVE it counts up to CLOSE_DELAY_AFTER_ROUND_TICKS and then closes. If no round
     * was running when the window ended, the server closes on the first such tick.
     */
    private static void handleWindowEnd(MinecraftServer server,
                                        ActiveAutoGame current,
                                        class_3218 world,
                                        GameWorldComponent game,
                                        int readyPlayers) {
        current.resetCountdown();
        if (isRoundBusy(game)) {
            current.waitingForRoundEnd = true;
            // The counter is reset while the round is busy, so the delay counts from the moment
            // the last round stops. For example, a round ending at tick T closes the server at
            // about T + 1200.
            current.inactiveTicksAfterEnd = 0;
            syncStatus(server, current, world, -1, readyPlayers);
            return;
        }
        if (current.waitingForRoundEnd) {
            current.inactiveTicksAfterEnd++;
            if (current.inactiveTicksAfterEnd < CLOSE_DELAY_AFTER_ROUND_TICKS) {
                syncStatus(server, current, world, -1, readyPlayers);
                return;
            }
        }
        // Clearing active here makes this the last tick that acts on the schedule.
        active = null;
        closeServer(server, "Automatic game window closed.");
        syncInactive(server);
    }

    /**
     * The mode, map effect and timer reset are applied before the status changes to STARTING.
     */
    private static void startAutomaticRound(class_3218 world) {
        GameWorldComponent game = GameWorldComponent.KEY.get(world);
        int normalDurationTicks = GameConstants.getInTicks(
                Harpymodloader.MODDED_GAMEMODE.defaultStartTime,
                0
        );
        game.setGameMode(Harpymodloader.MODDED_GAMEMODE);
        game.setMapEffect(WatheMapEffects.HARPY_EXPRESS_NIGHT);
        // Reset the timer to the game mode's default start time.
        GameTimeComponent.KEY.get(world).setResetTime(normalDurationTicks);
        game.setGameStatus(GameWorldComponent.GameStatus.STARTING);
    }

    private static void openServer(MinecraftServer server) {
        ServerAccessManager.setOpen(server, true);
        broadcast(server, class_2561.method_43470("Automatic game window opened.").method_27692(class_124.field_1060));
    }

    private static void closeServer(MinecraftServer server, String message) {
        ServerAccessManager.setOpen(server, false);
        // kickBelowHost returns how many players were removed. The count is appended only when
        // positive, giving "... Kicked 1 player." or "... Kicked 3 players."
        int kicked = ServerAccessManager.kickBelowHost(server);
        class_2561 closeMessage = class_2561.method_43470(message).method_27692(class_124.field_1054);
        if (kicked > 0) {
            // The styled message is copied before the kick count is appended to it.
            closeMessage = closeMessage.method_27661().method_10852(
                    class_2561.method_43470(" Kicked " + kicked + " player" + (kicked == 1 ? "" : "s") + ".")
                            .method_27692(class_124.field_1080)
            );
        }
        broadcast(server, closeMessage);
    }

    private static void broadcast(MinecraftServer server, class_2561 message) {
        if (server == null || message == null) return;
        for (class_3222 player : server.method_3760().method_14571()) {
            player.method_7353(message, false);
        }
    }

    /**
     * Rounds ticks up to whole seconds: 600 gives (600+19)/20 = 30, 581 gives 30, 580 gives 29 and
     * 1 gives 1. The max keeps the result at 0 or above for zero and negative input.
     */
    private static int countdownSeconds(int countdownTicks) {
        return Math.max(0, (countdownTicks + 19) / 20);
    }

    /** Sends the status only when the countdown or ready-player count changed since the last sync. */
    private static void syncStatus(MinecraftServer server,
                                   ActiveAutoGame current,
                                   class_3218 world,
                                   int countdownSeconds,
                                   int readyPlayers) {
        if (server == null || current == null || world == null) return;
        // The last-synced fields start at Integer.MIN_VALUE and -1, and the countdown argument is
        // never MIN_VALUE, so the first call for a new schedule always sends.
        if (current.lastSyncedCountdownSeconds == countdownSeconds
                && current.lastSyncedReadyPlayers == readyPlayers) {
            return;
        }
        current.lastSyncedCountdownSeconds = countdownSeconds;
        current.lastSyncedReadyPlayers = readyPlayers;
        AutoGameStatusPayload payload = new AutoGameStatusPayload(
                true,
                countdownSeconds,
                readyPlayers,
                MINIMUM_READY_PLAYERS
        );
        // Only players currently in the game world receive this status.
        for (class_3222 player : world.method_18456()) {
            PayloadSync.sendIfChanged(player, AutoGameStatusPayload.ID, payload);
        }
    }

    private static void syncJoiningPlayer(class_3222 player) {
        ActiveAutoGame current = active;
        if (player == null || current == null || player.method_5682() == null) return;
        class_3218 world = player.method_5682().method_3847(current.worldKey());
        // Only players in the game world receive the countdown status.
        if (world == null || player.method_51469() != world) return;
        int readyPlayers = GameFunctions.getReadyPlayerCount(world);
        // Seconds are derived from the live countdown, not from lastSyncedCountdownSeconds, so a
        // joining player sees the current value even between deduplicated sends.
        int countdownSeconds = current.countdownTicks < 0 ? -1 : countdownSeconds(current.countdownTicks);
        PayloadSync.sendIfChanged(
                player,
                AutoGameStatusPayload.ID,
                new AutoGameStatusPayload(true, countdownSeconds, readyPlayers, MINIMUM_READY_PLAYERS)
        );
    }

    /**
     * Sends the inactive status (no countdown, zero ready) to every online player, not only those
     * in the game world. PayloadSync.forgetAll runs for this payload ID first.
     */
    private static void syncInactive(MinecraftServer server) {
        if (server == null) return;
        AutoGameStatusPayload payload = new AutoGameStatusPayload(
                false,
                -1,
                0,
                MINIMUM_READY_PLAYERS
        );
        PayloadSync.forgetAll(AutoGameStatusPayload.ID);
        for (class_3222 player : server.method_3760().method_14571()) {
            PayloadSync.sendIfChanged(player, AutoGameStatusPayload.ID, payload);
        }
    }

    /**
     * Mutable state for one scheduled window. Only the manager's static methods change its fields.
     */
    private static final class ActiveAutoGame {
        private final Instant start;
        private final Instant end;
        private final UUID creator;
        private final class_5321<class_1937> worldKey;
        /**
         * True once the start time has passed and the server was opened. It decides whether end
         * must close the server.
         */
        private boolean opened;
        /**
         * Set when the end time arrives during a running round, which switches handleWindowEnd to
         * the delayed close.
         */
        private boolean waitingForRoundEnd;
        private int inactiveTicksAfterEnd;
        /**
         * Remaining countdown ticks, or -1 when no countdown is running.
         */
        private int countdownTicks = -1;
        private int lastSyncedCountdownSeconds = Integer.MIN_VALUE;
        private int lastSyncedReadyPlayers = -1;

        private ActiveAutoGame(Instant start,
                               Instant end,
                               UUID creator,
                               class_5321<class_1937> worldKey) {
            this.start = start;
            this.end = end;
            this.creator = creator;
            this.worldKey = worldKey;
        }

        private Instant start() {
            return start;
        }

        private Instant end() {
            return end;
        }

        private class_5321<class_1937> worldKey() {
            return worldKey;
        }

        /**
         * Called whenever the countdown is interrupted or completed, so the next qualifying tick
         * restarts it from 600 with a new broadcast.
         */
        private void resetCountdown() {
            countdownTicks = -1;
        }
    }
}
