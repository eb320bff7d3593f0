/*
 * Runs a turn-based role draft in a world before the game is initialized. beginIfDraft collects
 * the players standing in the ready area and shuffles them into a pick order. It then builds a
 * Session that reserves a killer, neutral or innocent slot for each player under last round's
 * lockouts and freezes everyone in place as invulnerable. The world tick moves each session from
 * an order reveal through one timed pick turn per player and a short fade; client pick packets and
 * disconnects can end turns early, and every change is broadcast as a state payload. At the end
 * the session switches to APPLYING and calls GameFunctions.initializeGame, while
 * assignmentsForInitialization exposes the picks; finishInitialization or cancel then removes the
 * session and restores each player's invulnerability.
 */
package dev.mapselect.game.draft;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.api.event.GameEvents;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.MapVariablesWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.mapselect.MapSelect;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.game.GexpressGameModes;
import dev.mapselect.network.game.DraftPickPayload;
import dev.mapselect.network.game.DraftStatePayload;
import dev.mapselect.network.game.DraftWelcomePayload;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.role.RoleAvailability;
import dev.mapselect.role.RoleModifierTuningBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.config.HarpyModLoaderConfig;

public final class DraftManager {
    /**
     * Tick lengths at 20 ticks per second. The raffle and result parts of the order reveal add up
     * to ORDER_REVEAL_TICKS, 160 + 40 = 200 ticks, which matches the 200 ticks a new session's
     * ORDER countdown starts with.
     */
    public static final int ORDER_RAFFLE_TICKS = 160;
    public static final int ORDER_RESULT_TICKS = 40;
    public static final int ORDER_REVEAL_TICKS = ORDER_RAFFLE_TICKS + ORDER_RESULT_TICKS;
    /**
     * Each pick turn lasts 200 ticks, ten seconds. When it runs out, the turn is resolved as a
     * draw from the player's own reserved slot.
     */
    public static final int PICK_TICKS = 200;
    /**
     * Length of the FINISHING phase between the last pick and applying the draft.
     */
    public static final int FINISH_FADE_TICKS = 20;
    /**
     * Number of roles offered on each turn; createChoices pads the list up to this size.
     */
    private static final int ROLE_OPTION_COUNT = 3;
    /**
     * Relative weights for the Vigilante against 1 for every other role: 5 when building the
     * offered choices and 7 when a role is drawn at random. Example: with the Vigilante and two
     * other roles in a random draw, it wins 7 of 9 possible rolls.
     */
    private static final int VIGILANTE_OPTION_WEIGHT = 5;
    private static final int VIGILANTE_RANDOM_WEIGHT = 7;
    /**
     * One session per world. All callers reach this map on the server thread, since network and
     * join handlers are deferred with execute and the disconnect event already runs there.
     */
    private static final Map<class_3218, Session> SESSIONS = new HashMap<>();

    private DraftManager() {
    }

    /**
     * Registers the payload types, the pick receiver and the event hooks; without it no state
     * reaches clients and sessions never tick.
     */
    public static void register() {
        PayloadTypeRegistry.playS2C().register(DraftStatePayload.ID, DraftStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DraftWelcomePayload.ID, DraftWelcomePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(DraftPickPayload.ID, DraftPickPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(DraftPickPayload.ID,
                (payload, context) -> context.server().execute(() ->
                        submit(context.player(), payload)));
        ServerTickEvents.END_WORLD_TICK.register(DraftManager::tick);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                server.execute(() -> syncJoiningPlayer(handler.field_14140)));
        // Invulnerability is put back right away inside the event, before the session learns of
        // the leave, which is deferred like the other handlers.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            restoreDisconnecting(handler.field_14140);
            server.execute(() -> handleDisconnect(handler.field_14140));
        });
        // Each finished initialization records that round's roles, which next round's lockouts
        // read.
        GameEvents.ON_FINISH_INITIALIZE.register(DraftManager::recordRoundHistory);
        ServerLifecycleEvents.SERVER_STOPPED.register(DraftManager::clearAll);
    }

    /**
     * Starts a draft if the world's game mode is draft. Returns false only when the world is null,
     * the mode is not draft or nobody stands in the ready area, so the caller goes on normally.
     * True means the draft owns the start: a session already exists, one was created, or starting
     * failed and the game was stopped.
     */
    public static boolean beginIfDraft(class_3218 world) {
        if (world == null) return false;
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
        if (!GexpressGameModes.isDraft(game)) return false;
        if (SESSIONS.containsKey(world)) return true;

        List<class_3222> players = readyPlayers(world);
        if (players.isEmpty()) return false;
        // Role configuration is reloaded and tuned for the player count before the enabled roles
        // are read, so the checks below see the current settings.
        prepareRoleConfiguration(world, players.size());
        List<Role> enabledRoles = enabledRoles();
        boolean hasKiller = enabledRoles.stream().anyMatch(role -> slot(role) == SlotType.KILLER);
        boolean hasInnocent = enabledRoles.stream().anyMatch(role -> slot(role) == SlotType.INNOCENT);
        // A lone player only needs some enabled role. With two or more players, both a killer and
        // an innocent role must exist so the reserved slots can be filled.
        if (enabledRoles.isEmpty() || (players.size() > 1 && (!hasKiller || !hasInnocent))) {
            String reason = enabledRoles.isEmpty() ? "no enabled murder roles are available"
                    : !hasKiller ? "no enabled killer role is available"
                    : "no enabled innocent role is available";
            MapSelect.LOGGER.error("Draft mode could not start because {}.", reason);
            for (class_3222 player : players) {
                player.method_7353(class_2561.method_43470("Draft mode could not start: " + reason + ".")
                        .method_27692(class_124.field_1061), false);
            }
            GameFunctions.stopGame(world);
            return true;
        }

        // The shuffle makes the turn order random; the Session keeps this order for all turns.
        Collections.shuffle(players);
        Session session;
        // The Session constructor throws when the allocator cannot place the required killers and
        // neutrals around last round's lockouts; the game is then stopped rather than started.
        try {
            session = new Session(world, players, enabledRoles);
        } catch (IllegalStateException error) {
            MapSelect.LOGGER.warn("Draft mode could not satisfy the previous-round alignment lockouts: {}",
                    error.getMessage());
            for (class_3222 player : players) {
                player.method_7353(class_2561.method_43470("Draft mode could not start: not enough players are eligible for the required Killer and Neutral slots after last round's lockouts.")
                        .method_27692(class_124.field_1061), false);
            }
            GameFunctions.stopGame(world);
            return true;
        }
        // The session is stored before the first broadcast; its ORDER countdown starts on the next
        // world tick.
        SESSIONS.put(world, session);
        session.broadcast();
        return true;
    }

    /**
     * True during ORDER, PICK and FINISHING. Once applyDraft switches to APPLYING this turns false
     * while hasInitializationSession turns true.
     */
    public static boolean isDrafting(class_3218 world) {
        Session session = world == null ? null : SESSIONS.get(world);
        return session != null && session.phase != InternalPhase.APPLYING;
    }

    /**
     * The draft result keyed by player id, with each role resolved to its registered instance, or
     * an empty map when the world has no session.
     */
    public static Map<UUID, Role> assignmentsForInitialization(class_3218 world) {
        Session session = world == null ? null : SESSIONS.get(world);
        return session == null ? Map.of() : session.resolvedAssignments();
    }

    public static boolean hasInitializationSession(class_3218 world) {
        Session session = world == null ? null : SESSIONS.get(world);
        return session != null && session.phase == InternalPhase.APPLYING;
    }

    /**
     * Role for a player the draft result does not cover: the player's own pick if any, then the
     * first enabled innocent role, then Civilian. A null player skips the pick lookup and reaches
     * the innocent role, since innocent slots are never locked out.
     */
    public static Role fallbackRole(class_3218 world, class_3222 player) {
        Session session = world == null ? null : SESSIONS.get(world);
        if (session != null) {
            Role selected = session.assignments.get(player == null ? null : player.method_5667());
            if (selected != null) return selected;
            Role fallback = session.firstEnabled(player == null ? null : player.method_5667(), SlotType.INNOCENT);
            if (fallback != null) return fallback;
        }
        return WatheRoles.CIVILIAN;
    }

    /**
     * How many Vigilantes the draft allows: one per configured number of players, capped by the
     * configured maximum when custom counts are on, and never above the player count. Example: 10
     * players at 4 per Vigilante give 10 / 4 = 2, and a custom maximum of 1 lowers it to 1. The
     * divisor is at least 1, and the result is 0 when the Vigilante is disabled or there are no
     * players.
     */
    static int vigilanteSlotCount(int playerCount) {
        if (playerCount <= 0 || !RoleAvailability.isEnabled(WatheRoles.VIGILANTE)) return 0;
        int automatic = playerCount / Math.max(1, GexpressConfig.getPlayersPerVigilante());
        int maximum = GexpressConfig.useCustomRoleCounts()
                ? Math.min(automatic, GexpressConfig.getMaxVigilanteAmount())
                : automatic;
        return Math.max(0, Math.min(playerCount, maximum));
    }

    /**
     * Ends a session after the game was initialized from it and restores each captured
     * invulnerability. No closed payload is sent here because applyDraft already sent one.
     */
    public static void finishInitialization(class_3218 world) {
        Session session = world == null ? null : SESSIONS.remove(world);
        if (session != null) session.restorePlayers();
    }

    /**
     * Aborts a session in any phase, restoring invulnerability and telling clients the draft
     * closed.
     */
    public static void cancel(class_3218 world) {
        Session session = world == null ? null : SESSIONS.remove(world);
        if (session == null) return;
        session.restorePlayers();
        session.sendClosed();
    }

    /**
     * A failure to refresh or reload the role configuration is only logged; the draft goes on with
     * the configuration already loaded.
     */
    private static void prepareRoleConfiguration(class_3218 world, int playerCount) {
        try {
            Harpymodloader.refreshRoles();
            HarpyModLoaderConfig.HANDLER.load();
        } catch (Throwable error) {
            MapSelect.LOGGER.warn("Could not refresh HML role configuration before a draft.", error);
        }
        RoleModifierTuningBridge.prepareForGame(world, playerCount);
    }

    /**
     * Only players inside the map's ready area take part; without a ready area the list is empty
     * and no draft starts.
     */
    private static List<class_3222> readyPlayers(class_3218 world) {
        MapVariablesWorldComponent variables = MapVariablesWorldComponent.KEY.getNullable(world);
        class_238 readyArea = variables == null ? null : variables.getReadyArea();
        if (readyArea == null) return List.of();
        List<class_3222> players = new ArrayList<>();
        for (class_3222 player : world.method_18456()) {
            if (player != null && readyArea.method_1006(player.method_19538())) players.add(player);
        }
        return players;
    }

    /**
     * Collects the roles a player may be drafted into: enabled, not in the non-murder list, not
     * special except Civilian, and not the role whose identifier path is vulture. The list is
     * immutable and keeps registry order, which decides what firstEnabled falls back to.
     */
    private static List<Role> enabledRoles() {
        List<Role> roles = new ArrayList<>();
        for (Role role : WatheRoles.ROLES) {
            if (role == null || role.identifier() == null) continue;
            class_2960 id = role.identifier();
            if (!RoleAvailability.isEnabled(role)
                    || Harpymodloader.NON_MURDER_ROLES.contains(role)
                    || (Harpymodloader.SPECIAL_ROLES.contains(role) && role != WatheRoles.CIVILIAN)
                    || "vulture".equals(id.method_12832())) {
                continue;
            }
            roles.add(role);
        }
        return List.copyOf(roles);
    }

    /**
     * A session whose game left draft mode, or is stopping or inactive, is cancelled instead of
     * advanced.
     */
    private static void tick(class_3218 world) {
        Session session = SESSIONS.get(world);
        if (session == null) return;
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
        if (!GexpressGameModes.isDraft(game)
                || game.getGameStatus() == GameWorldComponent.GameStatus.STOPPING
                || game.getGameStatus() == GameWorldComponent.GameStatus.INACTIVE) {
            cancel(world);
            return;
        }
        session.tick();
    }

    /**
     * Routes a pick to the session of the player's current world; picks for worlds without a
     * session are dropped.
     */
    private static void submit(class_3222 player, DraftPickPayload payload) {
        if (player == null || payload == null) return;
        Session session = SESSIONS.get(player.method_51469());
        if (session == null) return;
        session.submit(player, payload);
    }

    private static void syncJoiningPlayer(class_3222 player) {
        if (player == null) return;
        Session session = SESSIONS.get(player.method_51469());
        // A frozen player who comes back is made invulnerable again until the draft ends.
        if (session != null && session.frozenPlayers.containsKey(player.method_5667())) player.method_5684(true);
        // The full state is sent so a returning player sees the current turn and results.
        if (session != null) session.sendState(player);
    }

    /**
     * Puts back the captured invulnerability before the leaving player's data is saved.
     */
    private static void restoreDisconnecting(class_3222 player) {
        Session session = player == null ? null : SESSIONS.get(player.method_51469());
        FrozenPlayer frozen = session == null ? null : session.frozenPlayers.get(player.method_5667());
        if (frozen != null) player.method_5684(frozen.invulnerable);
    }

    /**
     * Only players in the pick order change the session; see Session.handleDisconnect.
     */
    private static void handleDisconnect(class_3222 player) {
        if (player == null) return;
        Session session = SESSIONS.get(player.method_51469());
        if (session != null) session.handleDisconnect(player.method_5667());
    }

    /**
     * Stores the roles of a newly initialized round as the history behind next round's lockouts.
     * An empty role map is ignored, so such a round does not wipe the stored history.
     */
    private static void recordRoundHistory(class_1937 rawWorld, GameWorldComponent game) {
        if (!(rawWorld instanceof class_3218 world) || game == null || game.getRoles().isEmpty()) return;
        DraftRoleHistoryComponent.KEY.get(world).replaceWith(new LinkedHashMap<>(game.getRoles()));
    }

    /**
     * The sessions are copied first so the map can be cleared after each one is restored and
     * closed.
     */
    private static void clearAll(MinecraftServer server) {
        for (Session session : List.copyOf(SESSIONS.values())) {
            session.restorePlayers();
            session.sendClosed();
        }
        SESSIONS.clear();
    }

    /**
     * A role whose canUseKiller is true fills a killer slot, any other role that is not innocent a
     * neutral slot, and everything else, including null, an innocent slot.
     */
    private static SlotType slot(Role role) {
        if (role != null && role.canUseKiller()) return SlotType.KILLER;
        if (role != null && !role.isInnocent()) return SlotType.NEUTRAL;
        return SlotType.INNOCENT;
    }

    /**
     * Client view of an offered role, its alignment taken from slot.
     */
    private static DraftStatePayload.RoleChoice payloadChoice(Role role) {
        DraftStatePayload.RoleAlignment alignment = switch (slot(role)) {
            case INNOCENT -> DraftStatePayload.RoleAlignment.CIVILIAN;
            case NEUTRAL -> DraftStatePayload.RoleAlignment.NEUTRAL;
            case KILLER -> DraftStatePayload.RoleAlignment.KILLER;
        };
        return new DraftStatePayload.RoleChoice(role.identifier(), displayName(role), role.color(), alignment);
    }

    /**
     * Visible role name with formatting codes removed: each section sign and the character after
     * it are dropped, while a section sign at the very end is kept. Example: a section sign and c
     * before Killer leave Killer. If the name lookup throws, the identifier path is used.
     */
    private static String displayName(Role role) {
        String name;
        try {
            name = Harpymodloader.getRoleName(role).getString();
        } catch (Throwable ignored) {
            name = role.identifier().method_12832();
        }

        StringBuilder clean = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) == '\u00a7' && i + 1 < name.length()) {
                i++;
                continue;
            }
            clean.append(name.charAt(i));
        }
        return clean.toString();
    }

    /**
     * Key that tells offers apart by what players see: the trimmed lower-case name, or the full
     * identifier when that name is empty. A null role gives an empty key.
     */
    private static String optionKey(Role role) {
        if (role == null) return "";
        String visibleName = displayName(role).strip().toLowerCase(Locale.ROOT);
        return visibleName.isEmpty() && role.identifier() != null
                ? role.identifier().toString()
                : visibleName;
    }

    /**
     * Alignment slot reserved for a player; it limits which roles the player may end with.
     */
    private enum SlotType { INNOCENT, NEUTRAL, KILLER }

    /**
     * ORDER shows the turn order, PICK runs one player's turn, FINISHING is the closing fade, and
     * APPLYING lasts while the game is initialized from the draft.
     */
    private enum InternalPhase { ORDER, PICK, FINISHING, APPLYING }

    /**
     * Where a drafted player is held, plus the invulnerability they had before the draft, captured
     * once when the session starts.
     */
    private record FrozenPlayer(class_243 position, float yaw, float pitch, boolean invulnerable) {
        private static FrozenPlayer capture(class_3222 player) {
            return new FrozenPlayer(player.method_19538(), player.method_36454(), player.method_36455(),
                    player.method_5655());
        }
    }

    /**
     * Draft state for one world. activePosition indexes order for the current turn: -1 before the
     * first turn and order.size() once all turns are done.
     */
    private static final class Session {
        private final class_3218 world;
        private final List<UUID> order;
        private final List<Role> enabledRoles;
        private final DraftRoleHistoryComponent roleHistory;
        private final Map<UUID, SlotType> slots = new HashMap<>();
        private final Map<UUID, FrozenPlayer> frozenPlayers = new HashMap<>();
        private final Map<UUID, Role> assignments = new LinkedHashMap<>();
        /**
         * Picks per role id so far, used to cap roles at their maximum; rebuilt from scratch by
         * ensureReservedSlotsFilled.
         */
        private final Map<class_2960, Integer> selectedCounts = new HashMap<>();
        /**
         * Players whose role came from the random option; other viewers see their result as
         * Random.
         */
        private final Set<UUID> randomPicks = new HashSet<>();
        /**
         * Players who left during the draft; their turns are played as random picks.
         */
        private final Set<UUID> disconnectedPlayers = new HashSet<>();
        /**
         * The roles offered on the current turn, empty outside PICK.
         */
        private List<Role> currentChoices = List.of();
        private InternalPhase phase = InternalPhase.ORDER;
        private int activePosition = -1;
        /**
         * The ORDER phase counts down from this value before the first turn opens.
         */
        private int remainingTicks = PICK_TICKS;

        /**
         * Slots are reserved before anyone is frozen, so a failed allocation throws without
         * touching players. Each invulnerability is captured before it is switched on, so
         * restorePlayers puts back the original value.
         */
        private Session(class_3218 world, List<class_3222> players, List<Role> enabledRoles) {
            this.world = world;
            this.order = new ArrayList<>(players.stream().map(class_1297::method_5667).toList());
            this.enabledRoles = enabledRoles;
            this.roleHistory = DraftRoleHistoryComponent.KEY.get(world);
            if (!assignSlots()) throw new IllegalStateException("alignment allocation is impossible");
            for (class_3222 player : players) {
                frozenPlayers.put(player.method_5667(), FrozenPlayer.capture(player));
                player.method_5684(true);
            }
        }

        /**
         * Reserves an alignment for every player. DraftSlotBudget turns the player count and
         * config into killer and neutral counts, and the allocator places them along the pick
         * order while avoiding each player's previous alignment. Players it leaves out are
         * innocent; returns false when no placement fits the lockouts.
         */
        private boolean assignSlots() {
            int playerCount = order.size();
            boolean hasKillers = enabledRoles.stream().anyMatch(role -> slot(role) == SlotType.KILLER);
            boolean hasNeutrals = enabledRoles.stream().anyMatch(role -> slot(role) == SlotType.NEUTRAL);
            DraftSlotBudget budget = DraftSlotBudget.calculate(playerCount, hasKillers, hasNeutrals,
                    GexpressConfig.useCustomRoleCounts(), GexpressConfig.getPlayersPerKiller(),
                    GexpressConfig.getMaxKillerAmount(), GexpressConfig.getPlayersPerNeutral(),
                    GexpressConfig.getMaxNeutralAmount());
            DraftAlignmentAllocator.Allocation<UUID> allocation = DraftAlignmentAllocator.allocate(order,
                    budget.killers(), budget.neutrals(), roleHistory::previousAlignment);
            if (!allocation.possible()) return false;
            for (UUID playerId : order) {
                DraftAlignmentAllocator.Alignment alignment = allocation.assignments()
                        .getOrDefault(playerId, DraftAlignmentAllocator.Alignment.INNOCENT);
                slots.put(playerId, switch (alignment) {
                    case KILLER -> SlotType.KILLER;
                    case NEUTRAL -> SlotType.NEUTRAL;
                    case INNOCENT -> SlotType.INNOCENT;
                });
            }
            return true;
        }

        /**
         * Freezing runs before the phase check, so players stay pinned through APPLYING until the
         * session is removed. When the countdown hits zero it ends the reveal, resolves a
         * timed-out turn from the player's own slot, or applies the draft after the fade.
         */
        private void tick() {
            freezePlayers();
            if (phase == InternalPhase.APPLYING) return;
            if (remainingTicks > 0) remainingTicks--;
            if (remainingTicks > 0) return;

            switch (phase) {
                case ORDER -> startNextTurn();
                case PICK -> {
                    choose(-1);
                    startNextTurn();
                }
                case FINISHING -> applyDraft();
            }
        }

        /**
         * Accepts a pick only in PICK, for the current turn number, from the connected player
         * whose turn it is, with a choice from 0 to 3. A pick that no longer matches the offers is
         * logged and answered with fresh state so the client can redraw.
         */
        private void submit(class_3222 player, DraftPickPayload payload) {
            if (phase != InternalPhase.PICK || player == null || payload.turn() != activePosition) return;
            if (activePosition < 0 || activePosition >= order.size()
                    || !order.get(activePosition).equals(player.method_5667())
                    || disconnectedPlayers.contains(player.method_5667())) {
                return;
            }
            if (payload.choice() < 0 || payload.choice() > 3) return;
            int exactChoice = exactChoice(payload);
            if (exactChoice < 0) {
                MapSelect.LOGGER.warn("Rejected stale draft choice {} ({}) from {} on turn {}.",
                        payload.choice(), payload.roleId(), player.method_5477().getString(), payload.turn());
                sendState(player);
                return;
            }
            choose(exactChoice);
            startNextTurn();
        }

        /**
         * Returns the offer index the pick refers to, or -1 to reject it.
         */
        private int exactChoice(DraftPickPayload payload) {
            // Choice index 3 is the random pick.
            if (payload.choice() == 3) {
                return payload.roleId() == null ? 3 : -1;
            }

            // A non-random choice is accepted only when the client names an offer that is still current.
            // This prevents a late packet from a previous turn from silently selecting whatever is offered now.
            if (payload.roleId() == null) return -1;
            // The index comes from the role id match, not from the index the client sent, so the
            // named role wins even if the offer order differs.
            for (int index = 0; index < currentChoices.size(); index++) {
                Role offered = currentChoices.get(index);
                if (offered != null && payload.roleId().equals(offered.identifier())) {
                    return index;
                }
            }
            return -1;
        }

        /**
         * Each player is handled once, and players outside the pick order are ignored. A player
         * leaving on their own turn gets a random pick and the turn moves on; otherwise
         * startNextTurn gives their later turn a random pick and the others just see the update.
         */
        private void handleDisconnect(UUID playerId) {
            if (playerId == null || !disconnectedPlayers.add(playerId)) return;
            int disconnectedPosition = order.indexOf(playerId);
            if (disconnectedPosition < 0) return;

            if (phase == InternalPhase.PICK && disconnectedPosition == activePosition) {
                choose(3);
                startNextTurn();
                return;
            }
            broadcast();
        }

        /**
         * Advances to the next connected player, giving each disconnected player passed on the way
         * a random pick. Past the last player it validates all picks and enters FINISHING;
         * otherwise it opens a PICK turn with fresh offers for the active player's slot.
         */
        private void startNextTurn() {
            activePosition++;
            while (activePosition < order.size() && disconnectedPlayers.contains(order.get(activePosition))) {
                choose(3);
                activePosition++;
            }
            if (activePosition >= order.size()) {
                ensureReservedSlotsFilled();
                phase = InternalPhase.FINISHING;
                remainingTicks = FINISH_FADE_TICKS;
                currentChoices = List.of();
                broadcast();
                return;
            }
            phase = InternalPhase.PICK;
            remainingTicks = PICK_TICKS;
            UUID playerId = order.get(activePosition);
            currentChoices = createChoices(slots.getOrDefault(playerId, SlotType.INNOCENT));
            broadcast();
        }

        /**
         * Offers come from roles under their maximum that the player could take, in their own slot
         * or through a slot swap with a later player. DraftOfferPlanner picks up to three, keyed
         * by optionKey and weighted by optionWeight.
         */
        private List<Role> createChoices(SlotType slot) {
            UUID playerId = activePosition >= 0 && activePosition < order.size()
                    ? order.get(activePosition)
                    : null;
            List<Role> choices = new ArrayList<>(DraftOfferPlanner.select(
                    availableForOffer(playerId, slot), ROLE_OPTION_COUNT,
                    DraftManager::optionKey,
                    this::optionWeight, bound -> ThreadLocalRandom.current().nextInt(bound)));
            // Too few offers are padded by repeating the first enabled role of the slot, or
            // Civilian when there is none for this player. Example: one offer A and a first
            // enabled role X give A, X, X.
            Role lastResort = firstEnabled(playerId, slot);
            while (choices.size() < ROLE_OPTION_COUNT && lastResort != null) choices.add(lastResort);
            while (choices.size() < ROLE_OPTION_COUNT) choices.add(WatheRoles.CIVILIAN);
            return List.copyOf(choices);
        }

        /**
         * Resolves and records the active player's pick. Choice 3 draws from all enabled roles,
         * first among roles nobody has taken and then among any under their maximum. An index into
         * the offers takes that offer, and any other value, such as -1 on timeout, draws from the
         * player's own slot.
         */
        private void choose(int choice) {
            if (activePosition < 0 || activePosition >= order.size()) return;
            UUID playerId = order.get(activePosition);
            SlotType slot = slots.getOrDefault(playerId, SlotType.INNOCENT);
            boolean randomChoice = choice == 3;
            Role selected;
            if (randomChoice) {
                selected = randomFromFullPool(playerId, slot, true);
                if (selected == null) selected = randomFromFullPool(playerId, slot, false);
            } else {
                selected = choice >= 0 && choice < currentChoices.size()
                        ? currentChoices.get(choice)
                        : randomAvailable(playerId, slot);
            }
            if (selected != null) {
                // A role of another alignment stands only if DraftOfferPlanner accepts it, given
                // moveReservedSlot to swap slots with a later player; otherwise it is replaced by
                // a draw from the player's own slot.
                SlotType selectedSlot = slot(selected);
                if (!DraftOfferPlanner.canApplyAlignment(slot, selectedSlot,
                        () -> moveReservedSlot(playerId, slot, selectedSlot))) {
                    selected = randomAvailable(playerId, slot);
                }
            }
            // These fallbacks leave selected non-null, so every turn records an assignment.
            if (selected == null) selected = firstEnabled(playerId, slot);
            if (selected == null) selected = WatheRoles.CIVILIAN;
            assignments.put(playerId, selected);
            // The random flag follows the latest pick, so pickedResults hides only roles drawn
            // from the random option.
            if (randomChoice) {
                randomPicks.add(playerId);
            } else {
                randomPicks.remove(playerId);
            }
            // The counts feed the maximum checks of later turns.
            selectedCounts.merge(selected.identifier(), 1, Integer::sum);
        }

        /**
         * Recounts picks and drops any assignment that is missing, of another alignment than the
         * reserved slot, locked out by last round, or of a role not enabled (Civilian excepted).
         * Each dropped player then gets a random role of their slot, else the first enabled one,
         * else Civilian with an error logged.
         */
        private void ensureReservedSlotsFilled() {
            selectedCounts.clear();
            for (UUID playerId : order) {
                Role selected = assignments.get(playerId);
                SlotType expected = slots.getOrDefault(playerId, SlotType.INNOCENT);
                if (selected == null
                        || slot(selected) != expected
                        || isRestricted(playerId, expected)
                        || (!enabledRoles.contains(selected) && selected != WatheRoles.CIVILIAN)) {
                    assignments.remove(playerId);
                    continue;
                }
                selectedCounts.merge(selected.identifier(), 1, Integer::sum);
            }
            for (UUID playerId : order) {
                if (assignments.containsKey(playerId)) continue;
                SlotType expected = slots.getOrDefault(playerId, SlotType.INNOCENT);
                Role replacement = randomAvailable(playerId, expected);
                if (replacement == null) replacement = firstEnabled(playerId, expected);
                if (replacement == null) {
                    MapSelect.LOGGER.error("Draft could not fill reserved {} slot for {}.", expected, playerId);
                    replacement = WatheRoles.CIVILIAN;
                }
                assignments.put(playerId, replacement);
                selectedCounts.merge(replacement.identifier(), 1, Integer::sum);
            }
        }

        /**
         * Swaps each pick for the registered role with the same identifier and drops picks whose
         * id is not registered. Map.copyOf returns an unmodifiable map that does not keep draft
         * order.
         */
        private Map<UUID, Role> resolvedAssignments() {
            Map<UUID, Role> resolved = new LinkedHashMap<>();
            for (Map.Entry<UUID, Role> entry : assignments.entrySet()) {
                Role canonical = roleById(entry.getValue() == null ? null : entry.getValue().identifier());
                if (canonical != null) resolved.put(entry.getKey(), canonical);
            }
            return Map.copyOf(resolved);
        }

        private Role roleById(class_2960 roleId) {
            if (roleId == null) return null;
            for (Role role : WatheRoles.ROLES) {
                if (role != null && roleId.equals(role.identifier())) {
                    return role;
                }
            }
            return null;
        }

        /**
         * Weighted draw among roles of this exact slot still under their maximum; null when none
         * remain.
         */
        private Role randomAvailable(UUID playerId, SlotType slot) {
            List<Role> available = available(playerId, slot);
            return weightedRandom(available);
        }

        /**
         * Draws from all enabled roles regardless of slot: one per id, under its maximum, only
         * unpicked roles when requireUnclaimed is set, and only alignments the player may switch
         * to.
         */
        private Role randomFromFullPool(UUID playerId, SlotType currentSlot, boolean requireUnclaimed) {
            List<Role> candidates = new ArrayList<>();
            Set<class_2960> seen = new HashSet<>();
            for (Role role : enabledRoles) {
                class_2960 id = role.identifier();
                int selected = selectedCounts.getOrDefault(id, 0);
                if (seen.add(id)
                        && selected < maximum(role)
                        && (!requireUnclaimed || selected <= 0)
                        && canMoveReservedSlot(playerId, currentSlot, slot(role))) {
                    candidates.add(role);
                }
            }
            return weightedRandom(candidates);
        }

        /**
         * Whether the player can take a role of selectedSlot: never when last round locks them out
         * of it, always when it is their own slot, else only if a later player without a pick
         * holds selectedSlot and may take currentSlot. Example: an innocent-slot player eyeing a
         * killer role passes when a later unpicked player holds a killer slot, since innocent is
         * never locked.
         */
        private boolean canMoveReservedSlot(UUID currentPlayer, SlotType currentSlot, SlotType selectedSlot) {
            if (isRestricted(currentPlayer, selectedSlot)) return false;
            if (currentSlot == selectedSlot) return true;
            for (int position = activePosition + 1; position < order.size(); position++) {
                UUID futurePlayer = order.get(position);
                if (assignments.containsKey(futurePlayer)
                        || slots.getOrDefault(futurePlayer, SlotType.INNOCENT) != selectedSlot
                        || isRestricted(futurePlayer, currentSlot)) {
                    continue;
                }
                return true;
            }
            return false;
        }

        /**
         * Same test as canMoveReservedSlot, but on success it swaps the two slots with the first
         * eligible later player, so the totals of killer, neutral and innocent slots stay
         * unchanged.
         */
        private boolean moveReservedSlot(UUID currentPlayer, SlotType currentSlot, SlotType selectedSlot) {
            if (isRestricted(currentPlayer, selectedSlot)) return false;
            if (currentSlot == selectedSlot) return true;
            for (int position = activePosition + 1; position < order.size(); position++) {
                UUID futurePlayer = order.get(position);
                if (assignments.containsKey(futurePlayer)
                        || slots.getOrDefault(futurePlayer, SlotType.INNOCENT) != selectedSlot
                        || isRestricted(futurePlayer, currentSlot)) {
                    continue;
                }
                slots.put(currentPlayer, selectedSlot);
                slots.put(futurePlayer, currentSlot);
                return true;
            }
            return false;
        }

        /**
         * Roles of exactly this slot still under their maximum, each id once; empty when the
         * player is locked out of the slot.
         */
        private List<Role> available(UUID playerId, SlotType slot) {
            List<Role> roles = new ArrayList<>();
            Set<class_2960> seen = new HashSet<>();
            for (Role role : enabledRoles) {
                if (slot(role) != slot || isRestricted(playerId, slot) || !seen.add(role.identifier())) continue;
                int maximum = maximum(role);
                if (selectedCounts.getOrDefault(role.identifier(), 0) >= maximum) continue;
                roles.add(role);
            }
            return roles;
        }

        /**
         * One entry per id under its maximum, reachable by the player directly or through a slot
         * swap.
         */
        private List<Role> availableForOffer(UUID playerId, SlotType currentSlot) {
            List<Role> roles = new ArrayList<>();
            Set<class_2960> seen = new HashSet<>();
            for (Role role : enabledRoles) {
                if (!seen.add(role.identifier())
                        || selectedCounts.getOrDefault(role.identifier(), 0) >= maximum(role)
                        || !canMoveReservedSlot(playerId, currentSlot, slot(role))) {
                    continue;
                }
                roles.add(role);
            }
            return roles;
        }

        /**
         * Picks by cumulative weight, each role covering a stretch of the roll as long as its
         * weight. Example: Vigilante, A and B weigh 7, 1 and 1; rolls 0 to 6 give the Vigilante, 7
         * gives A and 8 gives B.
         */
        private Role weightedRandom(List<Role> roles) {
            if (roles == null || roles.isEmpty()) return null;
            // Weights are at least 1, so the total is positive for a non-empty list.
            int totalWeight = 0;
            for (Role role : roles) totalWeight += randomWeight(role);
            int roll = ThreadLocalRandom.current().nextInt(totalWeight);
            for (Role role : roles) {
                roll -= randomWeight(role);
                if (roll < 0) return role;
            }
            return roles.getLast();
        }

        private int optionWeight(Role role) {
            return role == WatheRoles.VIGILANTE ? VIGILANTE_OPTION_WEIGHT : 1;
        }

        private int randomWeight(Role role) {
            return role == WatheRoles.VIGILANTE ? VIGILANTE_RANDOM_WEIGHT : 1;
        }

        /**
         * Most picks of a role in this draft: the Vigilante follows vigilanteSlotCount; other
         * roles use their configured maximum, with negatives read as 0 and no entry meaning
         * unlimited. Godfather and Dracula are held to at most 1.
         */
        private int maximum(Role role) {
            if (role == WatheRoles.VIGILANTE) {
                return DraftManager.vigilanteSlotCount(order.size());
            }
            Integer configured = Harpymodloader.ROLE_MAX.get(role.identifier());
            int maximum = configured == null ? Integer.MAX_VALUE : Math.max(0, configured);
            if (MapSelectRoles.GODFATHER_ID.equals(role.identifier()) || MapSelectRoles.DRACULA_ID.equals(role.identifier())) {
                return Math.min(1, maximum);
            }
            return maximum;
        }

        /**
         * First enabled role of the slot in registry order, or null when the player is locked out
         * of the slot or it has no role.
         */
        private Role firstEnabled(UUID playerId, SlotType slot) {
            if (isRestricted(playerId, slot)) return null;
            for (Role role : enabledRoles) if (slot(role) == slot) return role;
            return null;
        }

        /**
         * Last round's alignment locks a player out of the same killer or neutral alignment;
         * innocent is never locked, nor is anything for a null player id.
         */
        private boolean isRestricted(UUID playerId, SlotType candidate) {
            if (playerId == null || candidate == SlotType.INNOCENT) return false;
            DraftAlignmentAllocator.Alignment previous = roleHistory.previousAlignment(playerId);
            return candidate == SlotType.KILLER && previous == DraftAlignmentAllocator.Alignment.KILLER
                    || candidate == SlotType.NEUTRAL && previous == DraftAlignmentAllocator.Alignment.NEUTRAL;
        }

        /**
         * Picks are validated, then the session switches to APPLYING before initialization so
         * isDrafting turns false and the assignments can be read. Invulnerability is restored
         * first. If initialization throws, the session is dropped and the game stopped.
         */
        private void applyDraft() {
            ensureReservedSlotsFilled();
            phase = InternalPhase.APPLYING;
            remainingTicks = 0;
            sendClosed();
            restorePlayers();

            GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
            if (game == null) {
                SESSIONS.remove(world);
                return;
            }
            game.setFade(60);
            game.sync();
            try {
                GameFunctions.initializeGame(world);
            } catch (Throwable error) {
                MapSelect.LOGGER.error("Draft mode failed while resuming normal game initialization.", error);
                SESSIONS.remove(world);
                GameFunctions.stopGame(world);
            }
        }

        /**
         * Holds each captured player each tick: velocity is zeroed, and a player more than 0.05
         * blocks away, a squared distance above 0.0025, is teleported back with the captured
         * rotation. Players who are offline or in another world are skipped.
         */
        private void freezePlayers() {
            for (Map.Entry<UUID, FrozenPlayer> entry : frozenPlayers.entrySet()) {
                class_3222 player = world.method_8503().method_3760().method_14602(entry.getKey());
                if (player == null || player.method_51469() != world) continue;

                FrozenPlayer frozen = entry.getValue();
                player.method_18799(class_243.field_1353);
                if (player.method_19538().method_1025(frozen.position) > 0.0025D) {
                    player.method_14251(world, frozen.position.field_1352, frozen.position.field_1351,
                            frozen.position.field_1350, frozen.yaw, frozen.pitch);
                }
            }
        }

        /**
         * Restores the captured invulnerability of every captured player who is online, in
         * whatever world they are.
         */
        private void restorePlayers() {
            for (Map.Entry<UUID, FrozenPlayer> entry : frozenPlayers.entrySet()) {
                class_3222 player = world.method_8503().method_3760().method_14602(entry.getKey());
                if (player != null) player.method_5684(entry.getValue().invulnerable);
            }
        }

        /**
         * Sends state to every player in the world, including players outside the pick order, who
         * get position -1.
         */
        private void broadcast() {
            for (class_3222 player : world.method_18456()) sendState(player);
        }

        /**
         * Offers go only to the player whose turn it is; everyone gets the phase, positions,
         * countdown and results. Clients that cannot receive the payload are skipped.
         */
        private void sendState(class_3222 player) {
            if (player == null || !ServerPlayNetworking.canSend(player, DraftStatePayload.ID)) return;
            int selfPosition = order.indexOf(player.method_5667());
            List<DraftStatePayload.RoleChoice> choices = List.of();
            if (phase == InternalPhase.PICK && selfPosition == activePosition) {
                choices = currentChoices.stream().map(DraftManager::payloadChoice).toList();
            }
            ServerPlayNetworking.send(player, new DraftStatePayload(payloadPhase(), order.size(),
                    selfPosition, activePosition, remainingTicks, choices,
                    pickedResults(player.method_5667())));
        }

        /**
         * One result per picked player, tagged with their order position. A random pick shows as
         * Random in a fixed color to everyone but the player who made it.
         */
        private List<DraftStatePayload.PickResult> pickedResults(UUID viewerId) {
            List<DraftStatePayload.PickResult> results = new ArrayList<>(assignments.size());
            for (int position = 0; position < order.size(); position++) {
                Role role = assignments.get(order.get(position));
                if (role != null) {
                    UUID playerId = order.get(position);
                    boolean hiddenRandom = randomPicks.contains(playerId) && !playerId.equals(viewerId);
                    results.add(hiddenRandom
                            ? new DraftStatePayload.PickResult(position, "Random", 0xD6B35A, true)
                            : new DraftStatePayload.PickResult(position, displayName(role), role.color(), false));
                }
            }
            return List.copyOf(results);
        }

        /**
         * APPLYING appears to clients as CLOSED.
         */
        private DraftStatePayload.Phase payloadPhase() {
            return switch (phase) {
                case ORDER -> DraftStatePayload.Phase.ORDER;
                case PICK -> DraftStatePayload.Phase.PICK;
                case FINISHING -> DraftStatePayload.Phase.FINISHING;
                case APPLYING -> DraftStatePayload.Phase.CLOSED;
            };
        }

        /**
         * Final state with no active turn and no countdown, still carrying each viewer's view of
         * the results.
         */
        private void sendClosed() {
            for (class_3222 player : world.method_18456()) {
                if (!ServerPlayNetworking.canSend(player, DraftStatePayload.ID)) continue;
                DraftStatePayload payload = new DraftStatePayload(DraftStatePayload.Phase.CLOSED,
                        order.size(), -1, -1, 0, List.of(),
                        pickedResults(player.method_5667()));
                ServerPlayNetworking.send(player, payload);
            }
        }
    }
}
