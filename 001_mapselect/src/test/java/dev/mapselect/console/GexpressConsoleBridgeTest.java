/*
 * Starts the server with a console bridge on a free local port and talks to it over plain HTTP.
 * config() chooses the port and stores it in a field, and send() later posts to that same port
 * while ticking the server until the reply arrives. One test seals a console command with the
 * configured secret, then opens the sealed answer with the same secret and the request's nonce.
 * The other seals with a different secret and expects a 401, so there is no body to open.
 */
package dev.mapselect.console;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.mapselect.ServerTest;

import java.io.IOException;
import java.io.UncheckedIOException;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/**
 * The owner bridge on a port of this machine that the config names: a sealed console command runs
 * and its sealed answer opens with the same secret; another secret is refused.
 */
class GexpressConsoleBridgeTest extends ServerTest {
    private static final String SECRET = "owner-secret";

    private int port;

    @Override
    protected String config() {
        // Binding port 0 lets the system choose a free port; the socket closes at the end of the
        // try block, so the bridge can bind that port itself.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "{\"consoleBridgePort\": " + port + ", \"consoleBridgeSecret\": \"" + SECRET + "\"}";
    }

    /** Sends the envelope and ticks the server until the answer arrives. */
    private HttpResponse<String> send(String envelope) throws Exception {
        CompletableFuture<HttpResponse<String>> response = HttpClient.newHttpClient().sendAsync(
                HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/")).POST(HttpRequest.BodyPublishers.ofString(envelope)).build(),
                HttpResponse.BodyHandlers.ofString());
        // The future is polled instead of awaited so the server keeps ticking between checks; the
        // 5 ms sleep keeps the loop from spinning at full speed.
        while (!response.isDone()) {
            server.tick();
            Thread.sleep(5);
        }
        return response.get();
    }

    private static String seal(String secret, String command, byte[] nonce) throws Exception {
        // The timestamp is the current Unix time in seconds, and the trailing 16-byte array is
        // passed fixed, so only the secret, the command and the nonce change between tests.
        return GexpressConsoleCrypto.sealRequestForTest(secret, "POST", "/console", command,
                System.currentTimeMillis() / 1000L, nonce, new byte[16]);
    }

    @Test
    void aSealedCommandRunsAsTheConsoleAndItsAnswerOpensWithTheSecret() throws Exception {
        byte[] nonce = "0123456789abcdef".getBytes();
        HttpResponse<String> response = send(seal(SECRET, "g admin config list", nonce));
        assertEquals(200, response.statusCode());
        // openResponseForTest takes the request nonce as standard Base64 text, so the same 16 raw
        // bytes used to seal the request are encoded here.
        String requestNonce = Base64.getEncoder().encodeToString(nonce);
        GexpressConsoleCrypto.OpenedResponse opened = GexpressConsoleCrypto.openResponseForTest(SECRET, requestNonce, response.body(),
                System.currentTimeMillis() / 1000L);
        // Both the HTTP status and the status sealed inside the answer are 200; the body is the
        // reply that g admin config list gives on a world with no config exports.
        assertEquals(200, opened.status);
        assertEquals("No config exports found.", opened.body);
    }

    @Test
    void anotherSecretIsRefused() throws Exception {
        // The request is sealed with a secret other than the configured one, and the bridge
        // answers 401 at the HTTP level.
        HttpResponse<String> response = send(seal("wrong-secret", "stop", new byte[16]));
        assertEquals(401, response.statusCode());
    }
}
