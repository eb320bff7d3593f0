package dev.mapselect.console;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.mapselect.GexpressTestHost;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.Base64;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The owner bridge on a port of this machine that the config names: a sealed console command runs
 * and its sealed answer opens with the same secret; another secret is refused.
 */
class GexpressConsoleBridgeTest {
    private static final String SECRET = "owner-secret";

    @TempDir
    Path world;
    private MinecraftServer server;
    private int port;

    @BeforeAll
    static void startAddOn() {
        GexpressTestHost.start();
    }

    @BeforeEach
    void startServer() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        GexpressTestHost.resetConfig("{\"consoleBridgePort\": " + port + ", \"consoleBridgeSecret\": \"" + SECRET + "\"}");
        server = GexpressTestHost.startServer(world, new ArrayList<>());
    }

    @AfterEach
    void stopServer() {
        server.stop();
        GexpressTestHost.resetConfig(null);
    }

    /** Sends the envelope and ticks the server until the answer arrives. */
    private HttpResponse<String> send(String envelope) throws Exception {
        CompletableFuture<HttpResponse<String>> response = HttpClient.newHttpClient().sendAsync(
                HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/")).POST(HttpRequest.BodyPublishers.ofString(envelope)).build(),
                HttpResponse.BodyHandlers.ofString());
        while (!response.isDone()) {
            server.tick();
            Thread.sleep(5);
        }
        return response.get();
    }

    private static String seal(String secret, String command, byte[] nonce) throws Exception {
        return GexpressConsoleCrypto.sealRequestForTest(secret, "POST", "/console", command,
                System.currentTimeMillis() / 1000L, nonce, new byte[16]);
    }

    @Test
    void aSealedCommandRunsAsTheConsoleAndItsAnswerOpensWithTheSecret() throws Exception {
        byte[] nonce = "0123456789abcdef".getBytes();
        HttpResponse<String> response = send(seal(SECRET, "g admin config list", nonce));
        assertEquals(200, response.statusCode());
        String requestNonce = Base64.getEncoder().encodeToString(nonce);
        GexpressConsoleCrypto.OpenedResponse opened = GexpressConsoleCrypto.openResponseForTest(SECRET, requestNonce, response.body(),
                System.currentTimeMillis() / 1000L);
        assertEquals(200, opened.status);
        assertEquals("No config exports found.", opened.body);
    }

    @Test
    void anotherSecretIsRefused() throws Exception {
        HttpResponse<String> response = send(seal("wrong-secret", "stop", new byte[16]));
        assertEquals(401, response.statusCode());
    }
}
