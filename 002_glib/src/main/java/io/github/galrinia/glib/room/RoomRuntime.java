/*
 * Keeps per-server virtual-room state and per-player session links in static maps, driven by
 * Fabric server events that register subscribes once. start builds a ServerState holding the room
 * library, the return journal and an optional repository synchronizer; enter and join resolve a
 * saved room, pick an empty host volume as anchor, journal a return point, add the player to a
 * RoomSessionState and send the overlay, and leaveInternal undoes those steps in reverse. Every
 * server tick advances the ServerState tick counter, which timestamps entry cooldowns, scheduled
 * block corrections and resets, overlay resend passes and the incremental host-volume scan.
 * Library change notifications close sessions of removed rooms and live-replace sessions whose
 * room was updated. Block and entity interactions are redirected into session-local coordinates
 * while a player has an active session.
 */
package io.github.galrinia.glib.room;

import io.github.galrinia.glib.api.room.GlibRoomLibrary;
import io.github.galrinia.glib.api.room.RoomDimensions;
import io.github.galrinia.glib.api.room.RoomId;
import io.github.galrinia.glib.api.room.RoomInteractionCallback;
import io.github.galrinia.glib.api.room.RoomMarker;
import io.github.galrinia.glib.api.room.RoomPosition;
import io.github.galrinia.glib.api.room.RoomSessionInfo;
import io.github.galrinia.glib.api.room.VirtualRoom;
import io.github.galrinia.glib.mixin.PlayerManagerAccessor;
import io.github.galrinia.glib.network.RoomLibraryNetworking;
import io.github.galrinia.glib.network.RoomOverlayNetworking;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_2269;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RoomRuntime {
    private static final Logger LOGGER = LoggerFactory.getLogger("G'Lib Virtual Rooms");
    /**
     * Set by the first register call so later calls return without subscribing the callbacks a
     * second time.
     */
    private static final AtomicBoolean REGISTERED = new AtomicBoolean();
    /**
     * Keyed by server instance identity; an entry exists from start until stop, so every lookup
     * before start or after stop yields null.
     */
    private static final Map<MinecraftServer, ServerState> SERVERS = new IdentityHashMap<>();
    /**
     * Links a player to the session they joined, whatever world they are in now; the key includes
     * the server so equal player UUIDs on two server instances stay separate.
     */
    private static final Map<PlayerKey, RoomSessionState> PLAYER_SESSIONS = new LinkedHashMap<>();
    /**
     * Blocks of required empty space around the room volume, used by anchor search, the per-tick
     * host scan, live replacement and the collision query.
     */
    private static final int HOST_MARGIN = 2;

    private RoomRuntime() {
    }

    /**
     * Subscribes lifecycle, tick, connection, damage and interaction callbacks, then registers the
     * room commands; compareAndSet makes only the first call do any of this.
     */
    public static void register() {
        if (!REGISTERED.compareAndSet(false, true)) {
            return;
        }

        ServerLifecycleEvents.SERVER_STARTED.register(RoomRuntime::start);
        ServerLifecycleEvents.SERVER_STOPPING.register(RoomRuntime::prepareStop);
        ServerLifecycleEvents.SERVER_STOPPED.register(RoomRuntime::stop);
        ServerTickEvents.END_SERVER_TICK.register(RoomRuntime::tick);
        // Disconnect leaves the session through the five-argument leaveInternal, which keeps the
        // journal entry so the next join can recover the player.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> disconnect(handler.field_14140));
        // On join, any journal entry left by a session that did not end normally is applied and
        // cleared.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> recoverInterruptedReturn(handler.field_14140));
        // Returning false from ALLOW_DAMAGE cancels the damage, so a class_3222 with an active
        // session takes none; every other entity is unaffected.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !(entity instanceof class_3222 player) || session(player).isEmpty());

        // Non-class_3222 players get class_1269.field_5811; server players go through interact,
        // which also passes them through when they have no active session.
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (player instanceof class_3222 serverPlayer) {
                return interact(serverPlayer, hand, hit, RoomInteractionCallback.Kind.USE);
            }
            return class_1269.field_5811;
        });
        AttackBlockCallback.EVENT.register((player, world, hand, position, direction) -> {
            if (player instanceof class_3222 serverPlayer) {
                // The attack event supplies only a position and a face, so a class_3965 is built
                // from method_24953 of the position, the face, the position and false, letting
                // interact share one path for both kinds.
                class_3965 hit = new class_3965(class_243.method_24953(position), direction, position, false);
                return interact(serverPlayer, hand, hit, RoomInteractionCallback.Kind.ATTACK);
            }
            return class_1269.field_5811;
        });
        // Only players with an active session get their held stack wrapped by method_22431;
        // everyone else gets method_22430 on the same stack.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (player instanceof class_3222 serverPlayer && isActive(serverPlayer)) {
                return class_1271.method_22431(player.method_5998(hand));
            }
            return class_1271.method_22430(player.method_5998(hand));
        });
        // Entity use and attack return class_1269.field_5812 for active session members and
        // class_1269.field_5811 for all other players.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) ->
                player instanceof class_3222 serverPlayer && isActive(serverPlayer)
                        ? class_1269.field_5812
                        : class_1269.field_5811);
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) ->
                player instanceof class_3222 serverPlayer && isActive(serverPlayer)
                        ? class_1269.field_5812
                        : class_1269.field_5811);

        RoomCommands.register();
    }

    /**
     * Throws IllegalStateException until start has put the server's state and again after stop has
     * removed it.
     */
    public static GlibRoomLibrary library(MinecraftServer server) {
        ServerState state = SERVERS.get(server);
        if (state == null) {
            throw new IllegalStateException("G'Lib room library is not available before the server starts");
        }
        return state.library();
    }

    /**
     * Uses activeSession, so a player still linked to a session but standing in another world gets
     * an empty result.
     */
    public static Optional<RoomSessionInfo> session(class_3222 player) {
        RoomSessionState session = activeSession(player);
        return Optional.ofNullable(session == null ? null : session.info());
    }

    /**
     * Same filter as session, but hands package code the mutable session state instead of its info
     * snapshot.
     */
    static Optional<RoomSessionState> state(class_3222 player) {
        return Optional.ofNullable(activeSession(player));
    }

    /**
     * Returns an empty list before start; otherwise one info per session in the map's insertion
     * order.
     */
    public static List<RoomSessionInfo> sessions(MinecraftServer server) {
        ServerState state = SERVERS.get(server);
        if (state == null) {
            return List.of();
        }
        return state.sessions().values().stream().map(RoomSessionState::info).toList();
    }

    /**
     * Returns the list last computed by refreshCompatibleRooms, which runs only in
     * applyLibraryChanges; empty before start.
     */
    public static List<VirtualRoom> compatibleRooms(MinecraftServer server) {
        ServerState state = SERVERS.get(server);
        return state == null ? List.of() : state.compatibleRooms();
    }

    /**
     * Checks run in this order: running state, client packet support, entry cooldown, the
     * 128-session cap, room lookup, then resolution, which throws for rooms the runtime cannot
     * use; the cooldown tick is recorded even when a later check fails.
     */
    public static RoomSessionInfo enter(class_3222 player, RoomId roomId) throws IOException {
        ServerState serverState = requireState(player.method_5682());
        requireSupportedClient(player);
        requireEntryCooldown(serverState, player);
        if (serverState.sessions().size() >= 128) {
            throw new IOException("The server already has the maximum of 128 virtual-room sessions");
        }

        VirtualRoom saved = serverState.library().find(roomId).orElseThrow(
                () -> new IOException("Unknown virtual room '" + roomId + "'"));
        RoomMinecraftAdapter.ResolvedRoom room = RoomMinecraftAdapter.resolve(saved);
        // Leaving first, with the player returned, means the anchor search starts from the return
        // position, and if this emptied the old session it is deleted so its host box no longer
        // counts in overlaps.
        leaveInternal(player, true, true, false);
        // ignoreSession is null because the new session is not registered yet, so every existing
        // session's host box is compared.
        class_2338 anchor = findAnchor(serverState, player.method_51469(), room.saved().dimensions(),
                player.method_19538(), null)
                .orElseThrow(() -> new IOException("Could not find a verified-empty host volume in this world for " + roomId));
        RoomSessionState created = new RoomSessionState(UUID.randomUUID(), room, player.method_51469(), anchor);
        // Registered before joining; on failure it is removed here because joinInternal can throw
        // before the player is added, when its own cleanup would not delete the session.
        serverState.sessions().put(created.id(), created);
        try {
            joinInternal(player, created, null);
        } catch (IOException | RuntimeException exception) {
            serverState.sessions().remove(created.id());
            throw exception;
        }
        return created.info();
    }

    /**
     * A player already linked to the target is not removed and re-added, which keeps their
     * original return point; their overlay state is reset and they are sent to the chosen spawn
     * marker with a full overlay.
     */
    public static RoomSessionInfo join(class_3222 player, UUID sessionId, @Nullable String spawnMarker) throws IOException {
        ServerState serverState = requireState(player.method_5682());
        requireSupportedClient(player);
        requireEntryCooldown(serverState, player);
        RoomSessionState target = serverState.sessions().get(sessionId);
        if (target == null) {
            throw new IOException("Unknown virtual-room session " + sessionId);
        }
        // rawSession is compared rather than activeSession, so this shortcut also applies to a
        // linked player currently in another world.
        if (rawSession(player) == target) {
            RoomSessionState.Participant participant = target.participants().get(player.method_5667());
            if (participant != null) {
                // resetOverlay receives the current tick, so the resend passes in tickSession
                // restart from now.
                participant.resetOverlay(requireState(player.method_5682()).tick());
            }
            teleportToSpawn(player, target, spawnMarker);
            RoomOverlaySender.sendFull(player, target);
            return target.info();
        }
        // Any other session is left with its overlay restored and the player returned before the
        // target session is joined.
        leaveInternal(player, true, true, false);
        joinInternal(player, target, spawnMarker);
        return target.info();
    }

    /**
     * Returns false when the player has no session link; otherwise restores the overlay, returns
     * the player and sends a message.
     */
    public static boolean leave(class_3222 player) {
        return leaveInternal(player, true, true, true);
    }

    /**
     * Empty when the player has no active session; otherwise the world position converted by the
     * session's toLocal.
     */
    public static Optional<class_243> localPosition(class_3222 player) {
        RoomSessionState session = activeSession(player);
        if (session == null) {
            return Optional.empty();
        }
        return Optional.of(session.toLocal(player.method_19538()));
    }

    public static Optional<RoomPosition> localBlockPosition(class_3222 player) {
        RoomSessionState session = activeSession(player);
        return session == null ? Optional.empty() : session.toLocal(player.method_24515());
    }

    public static Optional<class_243> toWorld(class_3222 player, class_243 localPosition) {
        RoomSessionState session = activeSession(player);
        return session == null ? Optional.empty() : Optional.of(session.toWorld(localPosition));
    }

    /**
     * Rejects non-finite values, a pitch outside -90 to 90 and coordinates outside the half-open
     * room bounds; for width 10, x 9.99 is accepted and x 10 is rejected.
     */
    public static boolean teleportLocal(class_3222 player, double x, double y, double z, float yaw, float pitch) {
        RoomSessionState session = activeSession(player);
        if (session == null || !Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)
                || !Float.isFinite(yaw) || !Float.isFinite(pitch) || pitch < -90F || pitch > 90F
                || x < 0 || x >= session.dimensions().width()
                || y < 0 || y >= session.dimensions().height()
                || z < 0 || z >= session.dimensions().depth()) {
            return false;
        }
        // The validated local point is mapped to world space before the same two player calls
        // teleportToSpawn and leaveInternal make.
        class_243 worldPosition = session.toWorld(new class_243(x, y, z));
        player.method_18799(class_243.field_1353);
        player.method_14251(session.world(), worldPosition.field_1352, worldPosition.field_1351,
                worldPosition.field_1350, yaw, pitch);
        // A full overlay follows every successful move.
        RoomOverlaySender.sendFull(player, session);
        return true;
    }

    /**
     * The first marker whose id matches decides; its block is centred by adding 0.5 on x and z,
     * and teleportLocal still validates bounds, so an out-of-range marker gives false just like an
     * unknown id.
     */
    public static boolean teleportMarker(class_3222 player, String markerId) {
        RoomSessionState session = activeSession(player);
        if (session == null) {
            return false;
        }
        for (RoomMarker marker : session.room().saved().markers()) {
            if (marker.id().equals(markerId)) {
                return teleportLocal(player, marker.position().x() + 0.5, marker.position().y(),
                        marker.position().z() + 0.5, marker.yaw(), marker.pitch());
            }
        }
        return false;
    }

    /**
     * The participant lookup is not null-checked; an active session is expected to hold a
     * participant for each linked player.
     */
    public static boolean coordinateHud(class_3222 player, boolean enabled) {
        RoomSessionState session = activeSession(player);
        if (session == null) {
            return false;
        }
        session.participants().get(player.method_5667()).coordinateHud(enabled);
        return true;
    }

    public static boolean coordinateHud(class_3222 player) {
        RoomSessionState session = activeSession(player);
        return session != null && session.participants().get(player.method_5667()).coordinateHud();
    }

    /**
     * Changes only the session's copy of the block state, never the saved room, and sends that
     * position's overlay update for the session; positions outside the dimensions return false.
     */
    public static boolean setVisualBlock(class_3222 member, RoomPosition position, class_2680 state) {
        RoomSessionState session = activeSession(member);
        if (session == null || !session.dimensions().contains(position)) {
            return false;
        }
        session.setState(position, state);
        RoomOverlaySender.sendBlock(session, position);
        return true;
    }

    /**
     * Puts back the state stored in the session's resolved room for that position.
     */
    public static boolean resetVisualBlock(class_3222 member, RoomPosition position) {
        RoomSessionState session = activeSession(member);
        if (session == null || !session.dimensions().contains(position)) {
            return false;
        }
        session.setState(position, session.room().stateAt(position));
        RoomOverlaySender.sendBlock(session, position);
        return true;
    }

    /**
     * Captures from the author's current world between the two corners, passing the author and
     * markers through to the adapter.
     */
    public static VirtualRoom capture(class_3222 author, class_2338 first, class_2338 second, RoomId id,
                                      String displayName, Collection<RoomMarker> markers) throws IOException {
        return RoomMinecraftAdapter.capture(author.method_51469(), first, second, id, displayName, author, markers);
    }

    /**
     * Goes through library, so it throws IllegalStateException when the server has no running
     * state.
     */
    public static GlibRoomLibrary.ChangeSet save(MinecraftServer server, VirtualRoom room) throws IOException {
        return library(server).save(room);
    }

    public static GlibRoomLibrary.ChangeSet reload(MinecraftServer server) throws IOException {
        return library(server).refresh();
    }

    static boolean repositoryConfigured(MinecraftServer server) {
        ServerState state = SERVERS.get(server);
        return state != null && state.repository() != null;
    }

    /**
     * Null both when the runtime is not running and when repository configuration raised no error.
     */
    @Nullable
    static String repositoryConfigurationError(MinecraftServer server) {
        ServerState state = SERVERS.get(server);
        return state == null ? null : state.repositoryConfigurationError();
    }

    static Optional<RoomRepositorySynchronizer.Status> repositoryStatus(MinecraftServer server) {
        ServerState state = SERVERS.get(server);
        return Optional.ofNullable(state == null || state.repository() == null ? null : state.repository().status());
    }

    /**
     * requireRepository throws IllegalStateException with the configuration error, if any, when no
     * synchronizer exists.
     */
    static CompletableFuture<RoomRepositorySynchronizer.PullResult> pullRepository(MinecraftServer server) {
        RoomRepositorySynchronizer repository = requireRepository(server);
        return repository.pull();
    }

    /**
     * Rooms failing validationError are refused with an IOException before anything is pushed.
     */
    static CompletableFuture<RoomRepositoryClient.UpsertResult> pushRepository(MinecraftServer server, RoomId roomId) throws IOException {
        ServerState state = requireState(server);
        RoomRepositorySynchronizer repository = requireRepository(server);
        VirtualRoom room = state.library().find(roomId).orElseThrow(
                () -> new IOException("Unknown virtual room '" + roomId + "'"));
        Optional<String> validationError = validationError(room);
        if (validationError.isPresent()) {
            throw new IOException("Room '" + roomId + "' is not runtime-compatible: " + validationError.orElseThrow());
        }
        return repository.push(room);
    }

    /**
     * Uses the forced full send rather than the one sendFull used elsewhere; players without an
     * active session are ignored.
     */
    public static void resend(class_3222 player) {
        RoomSessionState session = activeSession(player);
        if (session != null) {
            RoomOverlaySender.sendFullForced(player, session);
        }
    }

    /**
     * Requests are dropped when they name another session, when the participant is missing, when
     * the player is in another world, or when the chunk lies outside the room's column range.
     */
    public static void refreshChunk(class_3222 player, UUID sessionId, int chunkX, int chunkZ) {
        RoomSessionState session = activeSession(player);
        if (session == null || !session.id().equals(sessionId)) {
            return;
        }
        ServerState serverState = SERVERS.get(player.method_5682());
        RoomSessionState.Participant participant = session.participants().get(player.method_5667());
        if (serverState == null || participant == null || player.method_37908() != session.world()) {
            return;
        }
        // + binds tighter than >>, so the maximum is (anchor + size - 1) >> 4; anchor x 100 and
        // width 40 give chunks 6 through 8.
        int minChunkX = session.anchor().method_10263() >> 4;
        int maxChunkX = session.anchor().method_10263() + session.dimensions().width() - 1 >> 4;
        int minChunkZ = session.anchor().method_10260() >> 4;
        int maxChunkZ = session.anchor().method_10260() + session.dimensions().depth() - 1 >> 4;
        if (chunkX < minChunkX || chunkX > maxChunkX || chunkZ < minChunkZ || chunkZ > maxChunkZ) {
            return;
        }
        // Queued with the current tick; tickSession takes at most one queued refresh per player
        // per tick.
        participant.queueChunkRefresh(chunkX, chunkZ, serverState.tick());
    }

    /**
     * Looks each member UUID up through the session world's server player list and skips any the
     * lookup does not find.
     */
    static List<class_3222> players(RoomSessionState session) {
        List<class_3222> players = new ArrayList<>();
        for (UUID playerId : session.members()) {
            class_3222 player = session.world().method_8503().method_3760().method_14602(playerId);
            if (player != null) {
                players.add(player);
            }
        }
        return players;
    }

    public static boolean isActive(class_3222 player) {
        return activeSession(player) != null;
    }

    /**
     * True only when the query box intersects the session's host box widened by HOST_MARGIN, the
     * same intersection test overlaps uses.
     */
    public static boolean usesVirtualCollisions(class_3222 player, class_238 query) {
        RoomSessionState session = activeSession(player);
        return session != null && session.hostBox(HOST_MARGIN).method_994(query);
    }

    /**
     * Returns an empty list when the player has no active session.
     */
    public static Iterable<class_265> collisions(class_3222 player, class_238 query) {
        RoomSessionState session = activeSession(player);
        return session == null ? List.of() : RoomVirtualBlockView.collisions(session, player, query);
    }

    /**
     * Resolves the room only as a check; the message of any IOException or RuntimeException is
     * returned, or the exception's simple class name when it has no message.
     */
    public static Optional<String> validationError(VirtualRoom room) {
        try {
            RoomMinecraftAdapter.resolve(room);
            return Optional.empty();
        } catch (IOException | RuntimeException exception) {
            String message = exception.getMessage();
            return Optional.of(message == null ? exception.getClass().getSimpleName() : message);
        }
    }

    @Nullable
    private static RoomSessionState rawSession(class_3222 player) {
        // Returns the link regardless of the player's current world.
        return PLAYER_SESSIONS.get(playerKey(player));
    }

    // A session only counts while the player is still in the session's host world.
    @Nullable
    private static RoomSessionState activeSession(class_3222 player) {
        RoomSessionState session = rawSession(player);
        return session != null && player.method_37908() == session.world() ? session : null;
    }

    /**
     * Builds a fresh key from the player's server and UUID.
     */
    private static PlayerKey playerKey(class_3222 player) {
        return new PlayerKey(player.method_5682(), player.method_5667());
    }

    /**
     * Builds the library and return journal under method_27050(class_5218.field_24188)/glib; a
     * journal that fails to open is logged and its message kept, which later makes joinInternal
     * refuse all entry instead of failing startup.
     */
    private static void start(MinecraftServer server) {
        GlibRoomLibrary library = new GlibRoomLibrary(server.method_27050(class_5218.field_24188)
                .resolve("glib")
                .resolve("rooms"));
        RoomReturnStore returnStore = null;
        String returnStoreError = null;
        try {
            returnStore = RoomReturnStore.open(server.method_27050(class_5218.field_24188)
                    .resolve("glib")
                    .resolve("pending-room-returns.properties"));
        } catch (IOException | RuntimeException exception) {
            returnStoreError = exception.getMessage();
            LOGGER.error("Virtual-room entry is disabled because the return journal could not be opened", exception);
        }
        ServerState state = new ServerState(library, returnStore, returnStoreError);
        // Stored before the repository and library listener are set up, so their callbacks can
        // already find the state.
        SERVERS.put(server, state);
        try {
            // An IllegalStateException from repository configuration is kept as the configuration
            // error instead of stopping startup.
            RoomRepositoryClient.configured().ifPresent(client -> {
                state.repository(new RoomRepositorySynchronizer(server, library, client));
                LOGGER.info("Configured automatic virtual-room repository synchronization");
            });
        } catch (IllegalStateException exception) {
            state.repositoryConfigurationError(exception.getMessage());
            LOGGER.error("Virtual-room repository synchronization is disabled: {}", exception.getMessage());
        }
        // The listener is attached before the first refresh; a failed refresh is logged and the
        // room count is logged afterwards regardless.
        library.listen(changes -> applyLibraryChanges(server, changes));
        try {
            reportRefresh(library.refresh());
        } catch (IOException exception) {
            LOGGER.error("Could not load virtual-room library {}", library.directory(), exception);
        }
        LOGGER.info("Loaded {} virtual room(s) from {}", library.size(), library.directory());
    }

    /**
     * Runs after prepareStop; it closes the repository, drops every member's player link and
     * clears the sessions without moving anyone.
     */
    private static void stop(MinecraftServer server) {
        ServerState removed = SERVERS.remove(server);
        if (removed != null) {
            if (removed.repository() != null) {
                removed.repository().close();
            }
            for (RoomSessionState session : removed.sessions().values()) {
                for (UUID playerId : session.members()) {
                    PLAYER_SESSIONS.remove(new PlayerKey(server, playerId));
                }
            }
            removed.sessions().clear();
        }
    }

    /**
     * The overlay is not restored but the player is returned, and the journal entry is kept; the
     * cooldown record and command selection for the UUID are also cleared.
     */
    private static void disconnect(class_3222 player) {
        leaveInternal(player, false, true, false, true);
        RoomCommands.clearSelection(player.method_5667());
        ServerState state = SERVERS.get(player.method_5682());
        if (state != null) {
            state.lastEntryTicks().remove(player.method_5667());
        }
    }

    /**
     * Each online member leaves with a return but keeps the journal entry; copies are iterated
     * because leaveInternal edits both the session map and member lists.
     */
    private static void prepareStop(MinecraftServer server) {
        ServerState state = SERVERS.get(server);
        if (state == null) {
            return;
        }
        if (state.repository() != null) {
            state.repository().close();
        }
        for (RoomSessionState session : List.copyOf(state.sessions().values())) {
            for (class_3222 player : List.copyOf(players(session))) {
                leaveInternal(player, false, true, false, true);
            }
        }
    }

    /**
     * Does nothing before start or after stop.
     */
    private static void tick(MinecraftServer server) {
        ServerState state = SERVERS.get(server);
        if (state == null) {
            return;
        }
        // Incremented first, so all work in this tick sees the new value and the first tick is 1.
        state.tick(state.tick() + 1L);
        if (state.repository() != null) {
            state.repository().tick(state.tick());
        }
        // A copy is iterated because tickSession can delete sessions through leaveInternal.
        for (RoomSessionState session : List.copyOf(state.sessions().values())) {
            tickSession(state, session);
        }
        // The library is refreshed from disk every 20 ticks, and only invalid-archive errors are
        // reported here.
        if (state.tick() % 20L == 0L) {
            try {
                reportRefresh(state.library().refresh());
            } catch (IOException exception) {
                LOGGER.warn("Could not refresh virtual-room library", exception);
            }
        }
    }

    /**
     * Runs due corrections, then due resets, then per-player work, then one slice of the
     * host-volume scan, in that order.
     */
    private static void tickSession(ServerState serverState, RoomSessionState session) {
        long tick = serverState.tick();
        // A correction is due when its scheduled tick is at or before now; one scheduled at 101 is
        // sent on tick 101, and the map is copied because entries are removed while iterating.
        for (Map.Entry<RoomPosition, Long> correction : List.copyOf(session.scheduledCorrections().entrySet())) {
            if (correction.getValue() > tick) {
                continue;
            }
            session.scheduledCorrections().remove(correction.getKey());
            RoomOverlaySender.sendBlock(session, correction.getKey());
        }

        // A reset restores the saved room state; a state scheduled at tick 500 for 20 ticks is
        // restored on tick 520.
        for (Map.Entry<RoomPosition, Long> reset : List.copyOf(session.scheduledResets().entrySet())) {
            if (reset.getValue() > tick) {
                continue;
            }
            session.scheduledResets().remove(reset.getKey());
            session.setState(reset.getKey(), session.room().stateAt(reset.getKey()));
            RoomOverlaySender.sendBlock(session, reset.getKey());
        }

        for (class_3222 player : players(session)) {
            // A member now in another world gets the overlay end packet and loses the link without
            // being moved, and the journal entry is cleared.
            if (player.method_37908() != session.world()) {
                RoomOverlayNetworking.end(player, overlayInfo(session));
                leaveInternal(player, false, false, false);
                continue;
            }
            RoomSessionState.Participant participant = session.participants().get(player.method_5667());
            // At most one chunk refresh per player per tick.
            participant.pollChunkRefresh(tick)
                    .ifPresent(refresh -> RoomOverlaySender.sendChunk(player, session, refresh.x(), refresh.z()));
            // Block entity refreshes are capped at 16 per player per tick; the loop ends early
            // once the queue is empty.
            for (int sent = 0; sent < 16; sent++) {
                Optional<RoomPosition> blockEntity = participant.pollBlockEntityRefresh();
                if (blockEntity.isEmpty()) {
                    break;
                }
                RoomOverlaySender.sendBlockEntity(player, session, blockEntity.orElseThrow());
            }
            // Resend the full overlay shortly after joining and once more a second later.
            long age = tick - participant.joinedTick();
            // For a player joined at tick 100, pass 0 fires at tick 102 or later and pass 1 at
            // tick 120 or later; at pass 2 no further resends happen until resetOverlay.
            int pass = participant.overlayPass();
            if ((pass == 0 && age >= 2L) || (pass == 1 && age >= 20L)) {
                RoomOverlaySender.sendFull(player, session);
                participant.overlayPass(pass + 1);
            }
            class_243 local = session.toLocal(player.method_19538());
            // The HUD line is sent every fourth tick, formatted with Locale.ROOT so decimal points
            // do not change with the server locale.
            if (participant.coordinateHud() && tick % 4L == 0L) {
                player.method_7353(class_2561.method_43470(String.format(Locale.ROOT,
                        "Room %s  x %.2f  y %.2f  z %.2f  block %d %d %d",
                        session.roomId(), local.field_1352, local.field_1351, local.field_1350,
                        class_3532.method_15357(local.field_1352), class_3532.method_15357(local.field_1351),
                        class_3532.method_15357(local.field_1350))), true);
            }
            // A margin of 1.5 blocks is allowed on every face; for width 10, local x from -1.5 up
            // to but not including 11.5 is tolerated.
            if (!insideWithMargin(local, session.dimensions(), 1.5D)) {
                teleportToSpawn(player, session, null);
                player.method_7353(class_2561.method_43470("Returned to the virtual-room spawn (outside local bounds)."), false);
            }
        }

        // Scans up to 4096 host positions per tick; the first non-empty one closes the session for
        // every online member with overlay restore and return.
        if (!hostSliceClear(session, HOST_MARGIN, 4_096)) {
            for (class_3222 player : List.copyOf(players(session))) {
                player.method_7353(class_2561.method_43470("Virtual room closed because its non-destructive host volume is no longer empty."), false);
                leaveInternal(player, true, true, false);
            }
        }
    }

    /**
     * No session passes the event through; a hit outside the room is consumed with
     * class_1269.field_5812 without firing the callback; any callback result other than
     * class_1269.field_5811 is returned after a block resend and correction.
     */
    private static class_1269 interact(class_3222 player, class_1268 hand, class_3965 hit, RoomInteractionCallback.Kind kind) {
        RoomSessionState session = activeSession(player);
        if (session == null) {
            return class_1269.field_5811;
        }
        // Converts the hit block into local coordinates; an empty result means the block lies
        // outside the room.
        Optional<RoomPosition> local = session.toLocal(hit.method_17777());
        if (local.isEmpty()) {
            return class_1269.field_5812;
        }
        RoomInteractionCallback.Context context = new RoomInteractionCallback.Context(
                player, session.info(), local.get(), kind, hand, hit, session.markerAt(local.get()));
        class_1269 callback = RoomInteractionCallback.EVENT.invoker().interact(context);
        if (callback != class_1269.field_5811) {
            RoomOverlaySender.sendBlock(session, local.get());
            scheduleInteractionCorrection(player, session, local.get(), hit, kind);
            return callback;
        }
        // With no handler taking the event, a use runs the built-in simulation and an attack only
        // resends the block, and either way the same correction is scheduled.
        if (kind == RoomInteractionCallback.Kind.USE) {
            simulateUse(session, local.get(), requireState(player.method_5682()).tick());
            player.method_23667(hand, true);
        } else {
            RoomOverlaySender.sendBlock(session, local.get());
        }
        scheduleInteractionCorrection(player, session, local.get(), hit, kind);
        return class_1269.field_5812;
    }

    /**
     * Schedules a resend one tick later for the hit position and, on use, for the neighbouring
     * position in the direction of the hit face when that also lies inside the room.
     */
    private static void scheduleInteractionCorrection(class_3222 player, RoomSessionState session,
                                                      RoomPosition position, class_3965 hit,
                                                      RoomInteractionCallback.Kind kind) {
        long correctionTick = requireState(player.method_5682()).tick() + 1L;
        session.scheduleCorrection(position, correctionTick);
        if (kind == RoomInteractionCallback.Kind.USE) {
            session.toLocal(hit.method_17777().method_10093(hit.method_17780()))
                    .ifPresent(adjacent -> session.scheduleCorrection(adjacent, correctionTick));
        }
    }

    /**
     * Only two block-state properties are handled: class_2741.field_12537 is toggled first and
     * ends the method, otherwise class_2741.field_12484 is toggled; any other state is left
     * unchanged.
     */
    private static void simulateUse(RoomSessionState session, RoomPosition position, long tick) {
        class_2680 state = session.stateAt(position);
        if (state.method_28498(class_2741.field_12537)) {
            boolean open = !state.method_11654(class_2741.field_12537);
            session.setState(position, state.method_11657(class_2741.field_12537, open));
            RoomOverlaySender.sendBlock(session, position);
            // For class_2323 blocks with field_12533 the paired block above or below is toggled
            // too, but only if it is the same block and has the same property.
            if (state.method_26204() instanceof class_2323 && state.method_28498(class_2741.field_12533)) {
                class_2756 half = state.method_11654(class_2741.field_12533);
                // A half equal to class_2756.field_12607 at y 3 pairs with y 4, any other half
                // with y 2; a pair falling at y -1 or at the room height is skipped.
                int otherY = position.y() + (half == class_2756.field_12607 ? 1 : -1);
                if (otherY >= 0 && otherY < session.dimensions().height()) {
                    RoomPosition other = new RoomPosition(position.x(), otherY, position.z());
                    class_2680 otherState = session.stateAt(other);
                    if (otherState.method_26204() == state.method_26204()
                            && otherState.method_28498(class_2741.field_12537)) {
                        session.setState(other, otherState.method_11657(class_2741.field_12537, open));
                        RoomOverlaySender.sendBlock(session, other);
                    }
                }
            }
            return;
        }

        if (state.method_28498(class_2741.field_12484)) {
            boolean powered = !state.method_11654(class_2741.field_12484);
            session.setState(position, state.method_11657(class_2741.field_12484, powered));
            // Only a class_2269 switched to true schedules a reset 20 ticks later; switching one
            // back to false schedules nothing.
            if (powered && state.method_26204() instanceof class_2269) {
                session.scheduleReset(position, tick + 20L);
            }
            RoomOverlaySender.sendBlock(session, position);
        }
    }

    /**
     * The return point is captured before anything else changes; without a journal, entry is
     * refused with the recorded open error appended when there is one.
     */
    private static void joinInternal(class_3222 player, RoomSessionState session, @Nullable String markerId) throws IOException {
        RoomSessionState.ReturnPoint returnPoint = new RoomSessionState.ReturnPoint(
                player.method_37908().method_27983(), player.method_19538(), player.method_36454(), player.method_36455());
        ServerState serverState = requireState(player.method_5682());
        if (serverState.returnStore() == null) {
            throw new IOException("Virtual-room entry is disabled because the crash-recovery journal could not be opened"
                    + (serverState.returnStoreError() == null ? "" : ": " + serverState.returnStoreError()));
        }
        // method_7346 is called only when field_7512 differs from field_7498.
        if (player.field_7512 != player.field_7498) {
            player.method_7346();
        }
        // Written before the session is touched, so a stop mid-session still leaves a persisted
        // return point; an IOException here aborts with no session change.
        serverState.returnStore().put(player.method_5667(), returnPoint);
        try {
            // The participant is added before the link so leaveInternal, used as cleanup, finds
            // both.
            session.add(player, returnPoint, serverState.tick());
            PLAYER_SESSIONS.put(playerKey(player), session);
            player.method_6021();
            RoomOverlayNetworking.begin(player, overlayInfo(session));
            teleportToSpawn(player, session, markerId);
            RoomOverlaySender.sendFull(player, session);
            player.method_7353(class_2561.method_43470("Entered virtual room '" + session.room().saved().displayName()
                    + "' (session " + shortId(session.id()) + ")."), false);
        } catch (RuntimeException exception) {
            // Cleanup returns the player without restoring the overlay and clears the journal
            // entry; a cleanup failure is attached as suppressed and the original exception
            // rethrown.
            try {
                leaveInternal(player, false, true, false);
            } catch (RuntimeException cleanupException) {
                exception.addSuppressed(cleanupException);
            }
            throw exception;
        }
    }

    /**
     * The session's spawnMarker picks the marker for the given id; its block is centred by adding
     * 0.5 on x and z.
     */
    private static void teleportToSpawn(class_3222 player, RoomSessionState session, @Nullable String markerId) {
        RoomMarker marker = session.spawnMarker(markerId);
        class_243 destination = session.toWorld(new class_243(
                marker.position().x() + 0.5,
                marker.position().y(),
                marker.position().z() + 0.5));
        player.method_18799(class_243.field_1353);
        player.method_14251(session.world(), destination.field_1352, destination.field_1351, destination.field_1350,
                marker.yaw(), marker.pitch());
    }

    /**
     * Clears the journal entry once the player is out.
     */
    private static boolean leaveInternal(class_3222 player, boolean restoreOverlay, boolean returnPlayer, boolean notify) {
        return leaveInternal(player, restoreOverlay, returnPlayer, notify, false);
    }

    /**
     * The link is removed first, so a second call returns false; overlay restore and return happen
     * only if the session still held a participant, and an empty session is deleted.
     */
    private static boolean leaveInternal(class_3222 player, boolean restoreOverlay, boolean returnPlayer,
                                         boolean notify, boolean retainReturnRecovery) {
        RoomSessionState session = PLAYER_SESSIONS.remove(playerKey(player));
        if (session == null) {
            return false;
        }
        RoomSessionState.Participant participant = session.remove(player.method_5667());
        if (restoreOverlay && participant != null) {
            RoomOverlayNetworking.end(player, overlayInfo(session));
            RoomOverlaySender.restore(player, session);
        }
        if (returnPlayer && participant != null) {
            RoomSessionState.ReturnPoint returnPoint = participant.returnPoint();
            // Falls back to method_30002 when the recorded world cannot be found.
            class_3218 returnWorld = player.method_5682().method_3847(returnPoint.world());
            if (returnWorld == null) {
                returnWorld = player.method_5682().method_30002();
            }
            player.method_18799(class_243.field_1353);
            player.method_14251(returnWorld, returnPoint.position().field_1352, returnPoint.position().field_1351,
                    returnPoint.position().field_1350, returnPoint.yaw(), returnPoint.pitch());
        }
        if (!retainReturnRecovery) {
            clearReturnRecovery(player);
        }
        ServerState state = SERVERS.get(player.method_5682());
        // The session is deleted once its last participant leaves, as long as the server state
        // still exists.
        if (session.isEmpty() && state != null) {
            state.sessions().remove(session.id());
        }
        if (notify) {
            player.method_7353(class_2561.method_43470("Left the virtual room."), false);
        }
        return true;
    }

    /**
     * Player data is saved through the mixin accessor before the journal entry is cleared; if
     * saving throws, clear is skipped, the entry stays and the error is logged.
     */
    private static void clearReturnRecovery(class_3222 player) {
        ServerState state = SERVERS.get(player.method_5682());
        if (state == null || state.returnStore() == null) {
            return;
        }
        try {
            // Persist the restored position before dropping the recovery entry.
            ((PlayerManagerAccessor) player.method_5682().method_3760()).glib$savePlayerData(player);
            state.returnStore().clear(player.method_5667());
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Could not durably clear virtual-room return recovery for {}", player.method_5667(), exception);
        }
    }

    /**
     * Any journal entry for the player is applied on join; a missing world, a y outside
     * method_31607 to method_31600, or a block outside the world border replaces the target with
     * method_30002 at method_43126 with yaw and pitch 0.
     */
    private static void recoverInterruptedReturn(class_3222 player) {
        ServerState state = SERVERS.get(player.method_5682());
        if (state == null || state.returnStore() == null) {
            return;
        }
        RoomSessionState.ReturnPoint returnPoint = state.returnStore().find(player.method_5667()).orElse(null);
        if (returnPoint == null) {
            return;
        }

        class_3218 world = player.method_5682().method_3847(returnPoint.world());
        class_243 position = returnPoint.position();
        float yaw = returnPoint.yaw();
        float pitch = returnPoint.pitch();
        class_2338 blockPosition = class_2338.method_49638(position);
        if (world == null || position.field_1351 < world.method_31607() || position.field_1351 >= world.method_31600()
                || !world.method_8621().method_11952(blockPosition)) {
            world = player.method_5682().method_30002();
            position = class_243.method_24955(world.method_43126());
            yaw = 0F;
            pitch = 0F;
        }
        player.method_18799(class_243.field_1353);
        player.method_14251(world, position.field_1352, position.field_1351, position.field_1350, yaw, pitch);
        clearReturnRecovery(player);
        player.method_7353(class_2561.method_43470("Recovered your position after an interrupted virtual-room session."), false);
    }

    /**
     * First detaches members in other worlds, then closes sessions of removed rooms, then
     * live-replaces sessions of updated rooms, recomputes compatible rooms, and broadcasts only
     * when something was updated or removed.
     */
    private static void applyLibraryChanges(MinecraftServer server, GlibRoomLibrary.ChangeSet changes) {
        reportRefresh(changes);
        ServerState state = SERVERS.get(server);
        if (state == null) {
            return;
        }
        for (RoomSessionState session : List.copyOf(state.sessions().values())) {
            detachWorldMismatches(session);
        }
        for (RoomId removed : changes.removed()) {
            for (RoomSessionState session : List.copyOf(state.sessions().values())) {
                if (!session.roomId().equals(removed)) {
                    continue;
                }
                for (class_3222 player : List.copyOf(players(session))) {
                    player.method_7353(class_2561.method_43470("Virtual room '" + removed + "' was removed; returning you."), false);
                    leaveInternal(player, true, true, false);
                }
            }
        }
        // An updated room that no longer resolves is logged and skipped, so its existing sessions
        // keep running the previous resolved room.
        for (RoomId updated : changes.updated()) {
            VirtualRoom saved = state.library().find(updated).orElse(null);
            if (saved == null) {
                continue;
            }
            RoomMinecraftAdapter.ResolvedRoom replacement;
            try {
                replacement = RoomMinecraftAdapter.resolve(saved);
            } catch (IOException | RuntimeException exception) {
                LOGGER.error("Cannot apply updated virtual room '{}': {}", updated, exception.getMessage());
                continue;
            }
            for (RoomSessionState session : List.copyOf(state.sessions().values())) {
                if (session.roomId().equals(updated)) {
                    liveReplace(state, session, replacement);
                }
            }
        }
        state.refreshCompatibleRooms();
        if (!changes.updated().isEmpty() || !changes.removed().isEmpty()) {
            RoomLibraryNetworking.broadcast(server);
        }
    }

    /**
     * Records every member's local position and ends their overlay before the room changes,
     * because the end packet must carry the old anchor and size.
     */
    private static void liveReplace(ServerState state, RoomSessionState session, RoomMinecraftAdapter.ResolvedRoom replacement) {
        List<class_3222> members = List.copyOf(players(session));
        Map<UUID, class_243> localPositions = new LinkedHashMap<>();
        for (class_3222 player : members) {
            localPositions.put(player.method_5667(), session.toLocal(player.method_19538()));
            RoomOverlayNetworking.end(player, overlayInfo(session));
            RoomOverlaySender.restore(player, session);
        }

        // Keep the current anchor if the replacement still fits there, otherwise look for a new one nearby.
        class_2338 newAnchor = session.anchor();
        // The current anchor is kept when the new dimensions fit empty space there without
        // overlapping another session; otherwise the search starts from its block, ignoring this
        // session's own box.
        if (!hostClear(session.world(), newAnchor, replacement.saved().dimensions(), HOST_MARGIN)
                || overlaps(state, session.world(), newAnchor, replacement.saved().dimensions(), session.id())) {
            newAnchor = findAnchor(state, session.world(), replacement.saved().dimensions(),
                    class_243.method_24953(session.anchor()), session.id()).orElse(null);
        }
        // With no anchor, members are returned and messaged but not sent a restore, which was
        // already done above.
        if (newAnchor == null) {
            for (class_3222 player : members) {
                player.method_7353(class_2561.method_43470("Updated room needs a larger empty host volume; this session was closed."), false);
                leaveInternal(player, false, true, false);
            }
            return;
        }

        session.replaceRoom(replacement, newAnchor);
        // Members now in another world or without a participant are skipped.
        for (class_3222 player : members) {
            RoomSessionState.Participant participant = session.participants().get(player.method_5667());
            if (participant == null || player.method_37908() != session.world()) {
                continue;
            }
            participant.resetOverlay(state.tick());
            class_243 local = localPositions.get(player.method_5667());
            RoomOverlayNetworking.begin(player, overlayInfo(session));
            // Margin 0 here: a stored local position outside the new bounds goes to spawn,
            // otherwise the same local point is kept with the current yaw and pitch.
            if (!insideWithMargin(local, session.dimensions(), 0.0D)) {
                teleportToSpawn(player, session, null);
            } else {
                class_243 destination = session.toWorld(local);
                player.method_14251(session.world(), destination.field_1352, destination.field_1351, destination.field_1350,
                        player.method_36454(), player.method_36455());
            }
            RoomOverlaySender.sendFull(player, session);
            player.method_7353(class_2561.method_43470("Virtual room '" + session.roomId()
                    + "' live-reloaded to revision " + session.revision() + "."), false);
        }
    }

    /**
     * Ends the overlay and drops the link for members in another world, without moving them and
     * with the journal entry cleared.
     */
    private static void detachWorldMismatches(RoomSessionState session) {
        for (class_3222 player : List.copyOf(players(session))) {
            if (player.method_37908() != session.world()) {
                RoomOverlayNetworking.end(player, overlayInfo(session));
                leaveInternal(player, false, false, false);
            }
        }
    }

    // Searches a grid of candidate anchors around the given position, top to bottom and in growing rings.
    private static Optional<class_2338> findAnchor(ServerState state, class_3218 world, RoomDimensions dimensions,
                                                   class_243 near, @Nullable UUID ignoreSession) {
        // Spacing is at least 64; a room 100 wide gives 116, and floorDiv snaps negative
        // coordinates down, so x -10 with spacing 64 gives base -64.
        int spacing = Math.max(64, Math.max(dimensions.width(), dimensions.depth()) + 16);
        int baseX = Math.floorDiv(class_3532.method_15357(near.field_1352), spacing) * spacing;
        int baseZ = Math.floorDiv(class_3532.method_15357(near.field_1350), spacing) * spacing;
        // If method_31607 is 0, method_31600 is 256 and height is 20, layers run from y 228 down
        // to 4 in steps of 32; if no layer fits, the result is empty.
        int topY = world.method_31600() - dimensions.height() - 8;
        int bottomY = world.method_31607() + 4;
        if (topY < bottomY) {
            return Optional.empty();
        }

        for (int y = topY; y >= bottomY; y -= Math.max(32, dimensions.height() + 8)) {
            // Rings 0 to 4 visit only each ring's edge cells, giving 81 candidates per layer, and
            // the first candidate passing all three checks wins.
            for (int radius = 0; radius <= 4; radius++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        if (radius > 0 && Math.abs(dx) != radius && Math.abs(dz) != radius) {
                            continue;
                        }
                        class_2338 anchor = new class_2338(baseX + dx * spacing, y, baseZ + dz * spacing);
                        if (insideBorder(world, anchor, dimensions)
                                && !overlaps(state, world, anchor, dimensions, ignoreSession)
                                && hostClear(world, anchor, dimensions, HOST_MARGIN)) {
                            return Optional.of(anchor);
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Tests only the minimum and maximum corners of the room volume against the world border.
     */
    private static boolean insideBorder(class_3218 world, class_2338 anchor, RoomDimensions dimensions) {
        return world.method_8621().method_11952(anchor)
                && world.method_8621().method_11952(anchor.method_10069(
                dimensions.width() - 1,
                dimensions.height() - 1,
                dimensions.depth() - 1));
    }

    /**
     * Both the proposed and existing host boxes use margin 4; a null ignoreSession equals no id,
     * so every session in the same world is compared.
     */
    private static boolean overlaps(ServerState state, class_3218 world, class_2338 anchor, RoomDimensions dimensions,
                                    @Nullable UUID ignoreSession) {
        class_238 proposed = hostBox(anchor, dimensions, 4);
        for (RoomSessionState active : state.sessions().values()) {
            if (!active.id().equals(ignoreSession)
                    && active.world() == world
                    && proposed.method_994(active.hostBox(4))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fails when the margin-widened volume leaves the world's y range, when any covering chunk
     * fails method_22340 at the anchor's y, or when any block fails method_26215.
     */
    private static boolean hostClear(class_3218 world, class_2338 anchor, RoomDimensions dimensions, int margin) {
        // Anchor 0,64,0 with a 10 by 5 by 10 room and margin 2 spans -2,62,-2 to 11,70,11: four
        // chunk checks and 14 by 9 by 14, 1764 blocks.
        class_2338 min = anchor.method_10069(-margin, -margin, -margin);
        class_2338 max = anchor.method_10069(dimensions.width() - 1 + margin,
                dimensions.height() - 1 + margin,
                dimensions.depth() - 1 + margin);
        if (min.method_10264() < world.method_31607() || max.method_10264() >= world.method_31600()) {
            return false;
        }
        int minChunkX = min.method_10263() >> 4;
        int maxChunkX = max.method_10263() >> 4;
        int minChunkZ = min.method_10260() >> 4;
        int maxChunkZ = max.method_10260() >> 4;
        for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
            for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                if (!world.method_22340(new class_2338(chunkX << 4, anchor.method_10264(), chunkZ << 4))) {
                    return false;
                }
            }
        }
        for (class_2338 position : class_2338.method_10097(min, max)) {
            if (!world.method_8320(position).method_26215()) {
                return false;
            }
        }
        return true;
    }

    // Checks a bounded slice of the host volume per call, resuming from the session's scan cursor.
    private static boolean hostSliceClear(RoomSessionState session, int margin, int scanBudget) {
        RoomDimensions dimensions = session.dimensions();
        int width = dimensions.width() + margin * 2;
        int height = dimensions.height() + margin * 2;
        int depth = dimensions.depth() + margin * 2;
        // multiplyExact throws ArithmeticException instead of wrapping on overflow.
        int volume = Math.multiplyExact(Math.multiplyExact(width, height), depth);
        // floorMod keeps a stored cursor in range even after replaceRoom has shrunk the volume.
        int cursor = Math.floorMod(session.hostScanCursor(), volume);
        class_2338 min = session.anchor().method_10069(-margin, -margin, -margin);

        // Positions that fail method_22340 are skipped, not counted as blocked; a volume under the
        // budget is scanned completely each call.
        for (int inspected = 0; inspected < Math.min(scanBudget, volume); inspected++) {
            int x = cursor % width;
            int yz = cursor / width;
            int z = yz % depth;
            int y = yz / depth;
            class_2338 position = min.method_10069(x, y, z);
            if (session.world().method_22340(position) && !session.world().method_8320(position).method_26215()) {
                // The cursor moves past the blocking position before returning false.
                session.hostScanCursor((cursor + 1) % volume);
                return false;
            }
            cursor = (cursor + 1) % volume;
        }

        session.hostScanCursor(cursor);
        return true;
    }

    /**
     * Upper bounds are anchor plus size plus margin; anchor x 0, width 10 and margin 4 give a box
     * from -4 to 14.
     */
    static class_238 hostBox(class_2338 anchor, RoomDimensions dimensions, int margin) {
        return new class_238(
                anchor.method_10263() - margin,
                anchor.method_10264() - margin,
                anchor.method_10260() - margin,
                anchor.method_10263() + dimensions.width() + margin,
                anchor.method_10264() + dimensions.height() + margin,
                anchor.method_10260() + dimensions.depth() + margin);
    }

    /**
     * Each axis is half-open: inclusive at minus margin and exclusive at size plus margin.
     */
    private static boolean insideWithMargin(class_243 local, RoomDimensions dimensions, double margin) {
        return local.field_1352 >= -margin && local.field_1352 < dimensions.width() + margin
                && local.field_1351 >= -margin && local.field_1351 < dimensions.height() + margin
                && local.field_1350 >= -margin && local.field_1350 < dimensions.depth() + margin;
    }

    /**
     * A null server or a server without state throws IllegalStateException.
     */
    private static ServerState requireState(@Nullable MinecraftServer server) {
        ServerState state = server == null ? null : SERVERS.get(server);
        if (state == null) {
            throw new IllegalStateException("G'Lib virtual-room runtime is not running");
        }
        return state;
    }

    private static RoomRepositorySynchronizer requireRepository(MinecraftServer server) {
        ServerState state = requireState(server);
        if (state.repository() == null) {
            String configurationError = state.repositoryConfigurationError();
            throw new IllegalStateException(configurationError == null
                    ? "The virtual-room repository is not configured"
                    : configurationError);
        }
        return state.repository();
    }

    /**
     * 40 ticks must pass between recorded entries; last 100 rejects tick 139 and accepts 140, and
     * each accepted check records the current tick.
     */
    private static void requireEntryCooldown(ServerState state, class_3222 player) throws IOException {
        Long previous = state.lastEntryTicks().get(player.method_5667());
        if (previous != null && state.tick() - previous < 40L) {
            throw new IOException("Wait two seconds before entering or joining another virtual room");
        }
        state.lastEntryTicks().put(player.method_5667(), state.tick());
    }

    private static void requireSupportedClient(class_3222 player) throws IOException {
        if (!RoomOverlayNetworking.supported(player)) {
            throw new IOException("Your client does not support G'Lib virtual-room packets");
        }
    }

    /**
     * Only per-archive errors are logged; the ChangeSet's updated and removed lists are ignored.
     */
    private static void reportRefresh(GlibRoomLibrary.ChangeSet changes) {
        for (Map.Entry<Path, String> error : changes.errors().entrySet()) {
            LOGGER.warn("Ignoring invalid room archive {}: {}", error.getKey(), error.getValue());
        }
    }

    /**
     * Keeps the first eight characters of the UUID string for chat messages.
     */
    private static String shortId(UUID id) {
        return id.toString().substring(0, 8);
    }

    /**
     * A snapshot of id, anchor and size at call time, so liveReplace's end packets carry the old
     * values and its begin packets the new ones.
     */
    private static OverlayInfo overlayInfo(RoomSessionState session) {
        return new OverlayInfo(session.id(), session.anchor(),
                session.dimensions().width(), session.dimensions().height(), session.dimensions().depth());
    }

    public record OverlayInfo(UUID sessionId, class_2338 anchor, int width, int height, int depth) {
    }

    /**
     * Record equality over server and player UUID lets a fresh key find the link stored at join
     * time.
     */
    private record PlayerKey(@Nullable MinecraftServer server, UUID playerId) {
    }

    /**
     * Everything the runtime keeps for one server between start and stop.
     */
    private static final class ServerState {
        private final GlibRoomLibrary library;
        /**
         * Null when the journal could not be opened, which blocks all room entry.
         */
        private final RoomReturnStore returnStore;
        private final String returnStoreError;
        private final Map<UUID, RoomSessionState> sessions = new LinkedHashMap<>();
        /**
         * Last accepted entry tick per player UUID; removed on disconnect.
         */
        private final Map<UUID, Long> lastEntryTicks = new LinkedHashMap<>();
        /**
         * Starts empty and is replaced only when library changes are applied.
         */
        private List<VirtualRoom> compatibleRooms = List.of();
        /**
         * Set only during start and null when no repository client is configured.
         */
        private RoomRepositorySynchronizer repository;
        private String repositoryConfigurationError;
        /**
         * Counts server ticks since start, beginning at 0.
         */
        private long tick;

        private ServerState(GlibRoomLibrary library, @Nullable RoomReturnStore returnStore,
                            @Nullable String returnStoreError) {
            this.library = library;
            this.returnStore = returnStore;
            this.returnStoreError = returnStoreError;
        }

        private GlibRoomLibrary library() {
            return library;
        }

        @Nullable
        private RoomReturnStore returnStore() {
            return returnStore;
        }

        @Nullable
        private String returnStoreError() {
            return returnStoreError;
        }

        private Map<UUID, RoomSessionState> sessions() {
            return sessions;
        }

        private Map<UUID, Long> lastEntryTicks() {
            return lastEntryTicks;
        }

        private List<VirtualRoom> compatibleRooms() {
            return compatibleRooms;
        }

        /**
         * Resolves every library room again and keeps only those without a validation error.
         */
        private void refreshCompatibleRooms() {
            compatibleRooms = library.rooms().stream().filter(room -> validationError(room).isEmpty()).toList();
        }

        @Nullable
        private RoomRepositorySynchronizer repository() {
            return repository;
        }

        private void repository(RoomRepositorySynchronizer repository) {
            this.repository = repository;
        }

        @Nullable
        private String repositoryConfigurationError() {
            return repositoryConfigurationError;
        }

        private void repositoryConfigurationError(String error) {
            repositoryConfigurationError = error;
        }

        private long tick() {
            return tick;
        }

        private void tick(long tick) {
            this.tick = tick;
        }
    }
}
