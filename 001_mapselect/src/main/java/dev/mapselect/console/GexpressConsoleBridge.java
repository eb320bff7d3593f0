/*
 * Starts an HTTP listener when the server has started and stops it when the server is stopping.
 * start calls stop first, so a second start replaces any earlier listener instead of adding one.
 * Requests are served one at a time on a single daemon thread. handle caps the body, opens it
 * through GexpressConsoleCrypto and replies. answer moves the command onto the server thread with
 * server.execute and waits on a CompletableFuture, then turns each outcome into a sealed response
 * with its own status.
 */
package dev.mapselect.console;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dev.mapselect.config.GexpressConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The owner bridge: an HTTP listener on the port the config names (off when the port or the
 * secret is unset). Each request body is an envelope that GexpressConsoleCrypto opens with the
 * config's secret; the opened request's body is a console command, which runs on the server
 * thread as the server console. The answer is a sealed response, bound to the request, holding
 * what the console printed. An envelope that does not open is answered 401 without a seal.
 */
public final class GexpressConsoleBridge {
    private static final Logger LOGGER = LoggerFactory.getLogger("gexpress");
    /**
     * 64 * 1024 = 65536 bytes is the largest envelope accepted.
     */
    private static final int MAX_REQUEST_BYTES = 64 * 1024;
    /**
     * How long the request thread waits for the server thread to run the command.
     */
    private static final long COMMAND_TIMEOUT_SECONDS = 10L;

    /**
     * Written only by the synchronized start and stop, so a start and a stop never interleave.
     */
    private static HttpServer listener;
    private static ExecutorService executor;

    private GexpressConsoleBridge() {
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(GexpressConsoleBridge::start);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> stop());
    }

    private static synchronized void start(MinecraftServer server) {
        stop();
        int port = GexpressConfig.getConsoleBridgePort();
        String secret = GexpressConfig.getConsoleBridgeSecret();
        // A port of 0 or below, or a blank secret, leaves the bridge off, and any earlier listener
        // is already closed by the stop above.
        if (port <= 0 || secret.isBlank()) return;
        try {
            // HttpServer.create treats a backlog of 0 as the system default.
            HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
            http.createContext("/", exchange -> handle(server, secret, exchange));
            // With a single thread, requests are handled one after another. Making it a daemon
            // keeps it from holding the JVM open.
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "G'Express console bridge");
                thread.setDaemon(true);
                return thread;
            });
            http.setExecutor(executor);
            http.start();
            listener = http;
            LOGGER.info("Console bridge listening on port {}", port);
        } catch (IOException e) {
            LOGGER.error("Could not open the console bridge on port {}", port, e);
        }
    }

    private static synchronized void stop() {
        if (listener != null) {
            // A delay of 0 closes the listener without waiting for open exchanges to finish.
            listener.stop(0);
            listener = null;
        }
        if (executor != null) {
            // shutdown lets a running handler finish but accepts no new tasks.
            executor.shutdown();
            executor = null;
        }
    }

    private static void handle(MinecraftServer server, String secret, HttpExchange exchange) throws IOException {
        try {
            String envelope;
            try (InputStream body = exchange.getRequestBody()) {
                // Reading one byte past the limit detects an oversized body without reading all of
                // it: 65537 bytes read means the reply is 413.
                byte[] bytes = body.readNBytes(MAX_REQUEST_BYTES + 1);
                if (bytes.length > MAX_REQUEST_BYTES) {
                    reply(exchange, 413, "Request too large.");
                    return;
                }
                envelope = new String(bytes, StandardCharsets.UTF_8);
            }
            GexpressConsoleCrypto.OpenedRequest request;
            try {
                // The current Unix time in whole seconds is passed along with the envelope to
                // openRequest.
                request = GexpressConsoleCrypto.openRequest(secret, envelope, System.currentTimeMillis() / 1000L);
            } catch (GeneralSecurityException e) {
                // The exception's message goes back as unsealed plain text, since no opened
                // request exists whose nonce could bind a seal.
                reply(exchange, 401, e.getMessage());
                return;
            }
            String sealed;
            try {
                // Every outcome of answer, including a failed or timed-out command, is sent with
                // HTTP 200. The command's own status sits inside the sealed response.
                sealed = answer(server, secret, request);
            } catch (GeneralSecurityException e) {
                LOGGER.error("Could not seal a console bridge response", e);
                reply(exchange, 500, "Could not seal the response.");
                return;
            }
            reply(exchange, 200, sealed);
        } finally {
            // Closing in finally releases the exchange on every early return and on any exception.
            exchange.close();
        }
    }

    /**
     * Runs the command as the console and collects every line it prints.
     */
    private static String answer(MinecraftServer server, String secret, GexpressConsoleCrypto.OpenedRequest request)
            throws GeneralSecurityException {
        // A null body counts as empty, and an empty or blank command is answered with a sealed
        // 400.
        String command = request.body == null ? "" : request.body.strip();
        if (command.isEmpty()) {
            return GexpressConsoleCrypto.sealResponse(secret, request.nonce, 400, "", "The request body must be a console command.");
        }
        // This list is filled on the server thread and read below only after ran completes
        // normally, which orders those writes before the join.
        List<String> printed = new ArrayList<>();
        CompletableFuture<Void> ran = new CompletableFuture<>();
        server.execute(() -> {
            try {
                // Each message the console source prints is added to printed as a string.
                class_2168 console = server.method_3739().method_36321(message -> printed.add(message.getString()));
                server.method_3734().method_44252(console, command);
                ran.complete(null);
            } catch (RuntimeException e) {
                // The exception surfaces below as an ExecutionException and becomes a sealed 500
                // carrying its message.
                ran.completeExceptionally(e);
            }
        });
        try {
            // Nothing cancels the queued task, so on a timeout the command may still run later
            // while the caller receives a 504 with no output.
            ran.get(COMMAND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            return GexpressConsoleCrypto.sealResponse(secret, request.nonce, 504, "", "The server did not run the command in time.");
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets code further up the thread still see the
            // interrupt.
            Thread.currentThread().interrupt();
            return GexpressConsoleCrypto.sealResponse(secret, request.nonce, 503, "", "Interrupted.");
        } catch (ExecutionException e) {
            return GexpressConsoleCrypto.sealResponse(secret, request.nonce, 500, "", "The command failed: " + e.getCause().getMessage());
        }
        // Printed lines are joined with newlines; a command that prints nothing gives an empty
        // output with no error.
        return GexpressConsoleCrypto.sealResponse(secret, request.nonce, 200, String.join("\n", printed), null);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        // Only a 200 carries the sealed response and is labelled JSON; every other status is plain
        // text.
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain; charset=utf-8");
        // The body is fully encoded before the headers are sent, so its exact length can be given
        // up front.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
