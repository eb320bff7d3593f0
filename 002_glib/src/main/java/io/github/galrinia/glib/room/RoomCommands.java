/*
 * Registers the /room command tree and turns each subcommand into calls on RoomRuntime, reporting
 * the outcome as chat feedback or as an error. The only state kept here is each player's
 * two-corner selection, keyed by UUID. pos1 and pos2 fill it, capture reads it, and clearSelection
 * drops it. Handlers return 1 on success and 0 through error on failure, while list returns the
 * room count. Repository pull and push finish asynchronously, and whenDone reports their results
 * on the server thread.
 */
package io.github.galrinia.glib.room;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.galrinia.glib.api.room.GlibRoomAccess;
import io.github.galrinia.glib.api.room.GlibRoomLibrary;
import io.github.galrinia.glib.api.room.RoomId;
import io.github.galrinia.glib.api.room.RoomSessionInfo;
import io.github.galrinia.glib.api.room.VirtualRoom;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2262;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The /room commands, for whoever GlibRoomAccess lets in: pick two corners and capture a room into
 * the library, list the rooms, enter one, join another player's session, leave, reload the
 * library, and see, pull from and push to the room repository.
 */
final class RoomCommands {
    /**
     * Holds one entry per player. An entry may hold a single corner until both corner commands
     * have run.
     */
    private static final Map<UUID, Selection> SELECTIONS = new ConcurrentHashMap<>();

    private RoomCommands() {
    }

    static void register() {
        // Each registration event gets a newly built tree.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(tree()));
    }

    /** Drops the player's corner selection. */
    static void clearSelection(UUID playerId) {
        SELECTIONS.remove(playerId);
    }

    private static LiteralArgumentBuilder<class_2168> tree() {
        // The requires check guards the root, so a source that GlibRoomAccess refuses can run no
        // subcommand.
        return class_2170.method_9247("room")
                .requires(GlibRoomAccess::canUse)
                .then(class_2170.method_9247("pos1")
                        .then(class_2170.method_9244("pos", class_2262.method_9698()).executes(ctx -> corner(ctx, true))))
                .then(class_2170.method_9247("pos2")
                        .then(class_2170.method_9244("pos", class_2262.method_9698()).executes(ctx -> corner(ctx, false))))
                .then(class_2170.method_9247("capture")
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .then(class_2170.method_9244("name", StringArgumentType.greedyString()).executes(RoomCommands::capture))))
                .then(class_2170.method_9247("list").executes(RoomCommands::list))
                .then(class_2170.method_9247("enter")
                        .then(class_2170.method_9244("id", StringArgumentType.word()).executes(RoomCommands::enter)))
                .then(class_2170.method_9247("join")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .executes(ctx -> join(ctx, null))
                                .then(class_2170.method_9244("marker", StringArgumentType.word())
                                        .executes(ctx -> join(ctx, StringArgumentType.getString(ctx, "marker"))))))
                .then(class_2170.method_9247("leave").executes(RoomCommands::leave))
                .then(class_2170.method_9247("reload").executes(RoomCommands::reload))
                .then(class_2170.method_9247("repository")
                        .then(class_2170.method_9247("status").executes(RoomCommands::repositoryStatus))
                        .then(class_2170.method_9247("pull").executes(RoomCommands::pull))
                        .then(class_2170.method_9247("push")
                                .then(class_2170.method_9244("id", StringArgumentType.word()).executes(RoomCommands::push))));
    }

    private static int corner(CommandContext<class_2168> ctx, boolean first) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_2338 pos = class_2262.method_48299(ctx, "pos");
        // compute updates the entry for the key in one step. The corner not being set keeps its
        // old value, so running pos2 and then pos1 leaves both corners set. With no entry yet, it
        // starts from two nulls.
        SELECTIONS.compute(player.method_5667(), (id, old) -> {
            Selection selection = old == null ? new Selection(null, null) : old;
            return first ? new Selection(pos, selection.second()) : new Selection(selection.first(), pos);
        });
        feedback(ctx.getSource(), "Corner " + (first ? 1 : 2) + " set to " + pos.method_10263() + " " + pos.method_10264()
                + " " + pos.method_10260() + ".");
        return 1;
    }

    private static int capture(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        Selection selection = SELECTIONS.get(player.method_5667());
        // Both corners must be set. If either is missing, the command stops before the runtime is
        // touched.
        if (selection == null || selection.first() == null || selection.second() == null) {
            return error(ctx.getSource(), "Select both corners first with /room pos1 and /room pos2.");
        }
        try {
            // Any RuntimeException from RoomId.of, the capture or the save is caught below and
            // shown as the error message.
            VirtualRoom room = RoomRuntime.capture(player, selection.first(), selection.second(),
                    RoomId.of(StringArgumentType.getString(ctx, "id")), StringArgumentType.getString(ctx, "name"), List.of());
            // Success is reported only after save returns. An IOException from saving skips the
            // message and becomes an error.
            RoomRuntime.save(ctx.getSource().method_9211(), room);
            feedback(ctx.getSource(), "Saved room '" + room.id() + "' (" + room.blocks().size() + " blocks, "
                    + room.markers().size() + " markers).");
            return 1;
        } catch (IOException | RuntimeException exception) {
            return error(ctx.getSource(), exception);
        }
    }

    private static int list(CommandContext<class_2168> ctx) {
        try {
            // The loop walks a copied list, so it reads a fixed set of rooms.
            List<VirtualRoom> rooms = List.copyOf(RoomRuntime.library(ctx.getSource().method_9211()).rooms());
            if (rooms.isEmpty()) {
                feedback(ctx.getSource(), "No virtual rooms are saved.");
                return 0;
            }
            for (VirtualRoom room : rooms) {
                // A room that fails validation is still listed, with the reason appended after its
                // size.
                Optional<String> problem = RoomRuntime.validationError(room);
                feedback(ctx.getSource(), room.id() + " - " + room.displayName() + " (" + room.dimensions().width() + "x"
                        + room.dimensions().height() + "x" + room.dimensions().depth() + ", " + room.blocks().size() + " blocks)"
                        + problem.map(reason -> " cannot be entered: " + reason).orElse(""));
            }
            // The count is the command's result: three saved rooms return 3, and an empty library
            // returned 0 above.
            return rooms.size();
        } catch (RuntimeException exception) {
            return error(ctx.getSource(), exception);
        }
    }

    private static int enter(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        try {
            RoomRuntime.enter(player, RoomId.of(StringArgumentType.getString(ctx, "id")));
            return 1;
        } catch (IOException | RuntimeException exception) {
            return error(ctx.getSource(), exception);
        }
    }

    private static int join(CommandContext<class_2168> ctx, @Nullable String marker) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        String name = StringArgumentType.getString(ctx, "player");
        // A null result is reported as no online player with that name.
        class_3222 host = ctx.getSource().method_9211().method_3760().method_14566(name);
        if (host == null) {
            return error(ctx.getSource(), "No player named " + name + " is online.");
        }
        // The host's session is looked up when the command runs. marker is null when the optional
        // argument was left out, and it is passed on unchanged.
        Optional<RoomSessionInfo> session = RoomRuntime.session(host);
        if (session.isEmpty()) {
            return error(ctx.getSource(), name + " is not in a virtual room.");
        }
        try {
            RoomRuntime.join(player, session.get().sessionId(), marker);
            return 1;
        } catch (IOException | RuntimeException exception) {
            return error(ctx.getSource(), exception);
        }
    }

    private static int leave(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        // A false return means the player had no session, and that becomes the error.
        if (!RoomRuntime.leave(ctx.getSource().method_9207())) {
            return error(ctx.getSource(), "You are not in a virtual room.");
        }
        return 1;
    }

    private static int reload(CommandContext<class_2168> ctx) {
        try {
            GlibRoomLibrary.ChangeSet changes = RoomRuntime.reload(ctx.getSource().method_9211());
            feedback(ctx.getSource(), "Reloaded the room library: " + changes.added().size() + " added, "
                    + changes.updated().size() + " updated, " + changes.removed().size() + " removed.");
            // A file that could not be read does not fail the reload. Each such file gets its own
            // error line after the summary, and the command still returns 1.
            for (Map.Entry<Path, String> problem : changes.errors().entrySet()) {
                error(ctx.getSource(), "Could not read " + problem.getKey().getFileName() + ": " + problem.getValue());
            }
            return 1;
        } catch (IOException | RuntimeException exception) {
            return error(ctx.getSource(), exception);
        }
    }

    private static int repositoryStatus(CommandContext<class_2168> ctx) {
        MinecraftServer server = ctx.getSource().method_9211();
        Optional<RoomRepositorySynchronizer.Status> status = RoomRuntime.repositoryStatus(server);
        if (status.isEmpty()) {
            // With no status, the repository's configuration error is shown when there is one;
            // otherwise a generic not-configured message is shown.
            String problem = RoomRuntime.repositoryConfigurationError(server);
            return error(ctx.getSource(), problem == null ? "The virtual-room repository is not configured." : problem);
        }
        RoomRepositorySynchronizer.Status current = status.get();
        // Example: a repository pulled once that found 4 rooms and has a stored error gives
        // "Repository E: last pulled T, 4 room(s); last error: X".
        feedback(ctx.getSource(), "Repository " + current.endpoint() + ": "
                + (current.lastPull() == null ? "never pulled" : "last pulled " + current.lastPull() + ", " + current.remoteRooms() + " room(s)")
                + (current.pulling() ? "; pulling now" : "")
                + (current.lastError() == null ? "" : "; last error: " + current.lastError()));
        return 1;
    }

    private static int pull(CommandContext<class_2168> ctx) {
        try {
            // Returns 1 as soon as the pull has started. The counts arrive later through whenDone.
            whenDone(ctx.getSource(), RoomRuntime.pullRepository(ctx.getSource().method_9211()), result ->
                    "Pulled " + result.received() + " room(s) from the repository: " + result.saved() + " saved, "
                            + result.unchanged() + " unchanged, " + result.rejected() + " unreadable.");
            return 1;
        } catch (RuntimeException exception) {
            return error(ctx.getSource(), exception);
        }
    }

    private static int push(CommandContext<class_2168> ctx) {
        try {
            // The id is parsed before the request starts, so a bad id is reported at once through
            // the catch.
            whenDone(ctx.getSource(), RoomRuntime.pushRepository(ctx.getSource().method_9211(),
                    RoomId.of(StringArgumentType.getString(ctx, "id"))), result ->
                    "Pushed room '" + result.roomId() + "' to the repository (" + (result.created() ? "new" : "replaced") + ").");
            return 1;
        } catch (IOException | RuntimeException exception) {
            return error(ctx.getSource(), exception);
        }
    }

    /** Reports the outcome on the server thread once the repository has answered. */
    private static <T> void whenDone(class_2168 source, CompletableFuture<T> future, Function<T, String> message) {
        // The callback can run off the server thread, so the reply is handed to the server's
        // executor before the command source is used.
        future.whenComplete((result, failure) -> source.method_9211().execute(() -> {
            if (failure == null) {
                feedback(source, message.apply(result));
            } else {
                // One level of cause is unwrapped, which removes a wrapping exception such as
                // CompletionException. A failure without a cause is reported as itself.
                Throwable cause = failure.getCause() == null ? failure : failure.getCause();
                error(source, "The room repository failed: "
                        + (cause.getMessage() == null ? cause.getClass().getSimpleName() : cause.getMessage()));
            }
        }));
    }

    private static void feedback(class_2168 source, String message) {
        // The false flag keeps the message from being broadcast to other operators.
        source.method_9226(() -> class_2561.method_43470(message), false);
    }

    private static int error(class_2168 source, String message) {
        source.method_9213(class_2561.method_43470(message));
        // Returns 0 every time, so a handler can return error(...) directly as its command result.
        return 0;
    }

    private static int error(class_2168 source, Exception exception) {
        // When the exception has no message, its simple class name is shown instead.
        return error(source, exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage());
    }

    /**
     * Either corner may be null until both pos1 and pos2 have run.
     */
    private record Selection(@Nullable class_2338 first, @Nullable class_2338 second) {
    }
}
