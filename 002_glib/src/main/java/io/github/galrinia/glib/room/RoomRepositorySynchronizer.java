/*
 * Fetches the repository's rooms on the HTTP client's threads, then hands the list to the server
 * thread through server::execute, where apply compares each room with the library's copy and saves
 * only those that differ. pull is synchronized and keeps the running future in pulling, so callers
 * that arrive while it runs get the same future. When a pull ends, its outcome is written into
 * volatile fields that status reads from any thread. tick starts a pull every 1200 ticks. close
 * only sets a flag that pull, push and tick check, so a pull already running still finishes and
 * can still save rooms.
 */
package io.github.galrinia.glib.room;

import io.github.galrinia.glib.api.room.GlibRoomLibrary;
import io.github.galrinia.glib.api.room.VirtualRoom;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the room library in step with the repository. A pull fetches every room and, on the server
 * thread, saves those that differ from the library's copy; it also runs by itself once a minute.
 * A push sends one room. After close nothing more starts.
 */
final class RoomRepositorySynchronizer {
    private static final Logger LOGGER = LoggerFactory.getLogger("G'Lib Virtual Rooms");
    /**
     * 20 × 60 = 1200 ticks, so the automatic pull fires at ticks 0, 1200, 2400 and so on.
     */
    private static final long AUTO_PULL_TICKS = 20L * 60L;

    private final MinecraftServer server;
    private final GlibRoomLibrary library;
    private final RoomRepositoryClient client;
    private volatile boolean closed;
    @Nullable
    private volatile CompletableFuture<PullResult> pulling;
    @Nullable
    private volatile Instant lastPull;
    @Nullable
    private volatile String lastError;
    /**
     * Like lastPull, this is only written when a pull succeeds, so after a failure it still shows
     * the previous good pull.
     */
    private volatile int remoteRooms;

    RoomRepositorySynchronizer(MinecraftServer server, GlibRoomLibrary library, RoomRepositoryClient client) {
        this.server = server;
        this.library = library;
        this.client = client;
    }

    Status status() {
        CompletableFuture<PullResult> current = pulling;
        // Reads pulling once into a local, so the null check and isDone test the same future.
        return new Status(client.endpoint(), lastPull, remoteRooms, lastError, current != null && !current.isDone());
    }

    /** A pull already under way is shared rather than started twice. */
    synchronized CompletableFuture<PullResult> pull() {
        if (closed) {
            return CompletableFuture.failedFuture(new IllegalStateException("The virtual-room repository is closed"));
        }
        CompletableFuture<PullResult> current = pulling;
        if (current != null && !current.isDone()) {
            return current;
        }
        // thenApplyAsync with server::execute runs apply on the server thread, so library.find and
        // library.save are only called there.
        current = client.fetchRooms()
                .thenApplyAsync(this::apply, server::execute)
                .whenComplete((result, error) -> {
                    if (error == null) {
                        lastPull = Instant.now();
                        lastError = null;
                        remoteRooms = result.received();
                    } else {
                        // Prefers the cause's message, since a failure from an earlier stage
                        // usually arrives wrapped; e.g. the repository's IOException "The room
                        // repository answered 500".
                        lastError = Optional.ofNullable(error.getCause()).orElse(error).getMessage();
                    }
                });
        pulling = current;
        return current;
    }

    CompletableFuture<RoomRepositoryClient.UpsertResult> push(VirtualRoom room) {
        if (closed) {
            return CompletableFuture.failedFuture(new IllegalStateException("The virtual-room repository is closed"));
        }
        // Pushes neither share a future nor touch pulling or the status fields, and the library is
        // not updated by a push.
        return client.upsert(room);
    }

    void tick(long tick) {
        if (!closed && tick % AUTO_PULL_TICKS == 0L) {
            // Logs the failure and swallows it, because nobody else holds this future; lastError
            // has already been set by whenComplete.
            pull().exceptionally(error -> {
                LOGGER.warn("Automatic virtual-room repository pull failed: {}", error.getMessage());
                return null;
            });
        }
    }

    void close() {
        closed = true;
    }

    private PullResult apply(List<String> documents) {
        int saved = 0;
        int unchanged = 0;
        int rejected = 0;
        for (String document : documents) {
            VirtualRoom room;
            try {
                // One unreadable document is counted and skipped without stopping the rest of the
                // pull.
                room = GlibRoomLibrary.fromJson(document);
            } catch (IOException | RuntimeException exception) {
                rejected++;
                LOGGER.warn("Ignoring a repository room that cannot be read: {}", exception.getMessage());
                continue;
            }
            Optional<VirtualRoom> local = library.find(room.id());
            // Rooms count as equal only when both serialize to the same JSON text; a room the
            // library lacks is always saved.
            if (local.isPresent() && GlibRoomLibrary.toJson(local.get()).equals(GlibRoomLibrary.toJson(room))) {
                unchanged++;
                continue;
            }
            try {
                library.save(room);
                saved++;
            } catch (IOException exception) {
                // A failed save fails the whole pull: rooms saved earlier stay saved, later ones
                // are not tried, and the error becomes lastError.
                throw new UncheckedIOException(exception);
            }
        }
        // received counts every document, so on success received = saved + unchanged + rejected;
        // e.g. 5 documents with 1 unreadable and 2 identical give saved 2.
        return new PullResult(documents.size(), saved, unchanged, rejected);
    }

    /** The repository's address, the last good pull, how many rooms it then held, the last error. */
    record Status(URI endpoint, @Nullable Instant lastPull, int remoteRooms, @Nullable String lastError, boolean pulling) {
    }

    /** Rooms received, saved into the library, already the same there, and unreadable. */
    record PullResult(int received, int saved, int unchanged, int rejected) {
    }
}
