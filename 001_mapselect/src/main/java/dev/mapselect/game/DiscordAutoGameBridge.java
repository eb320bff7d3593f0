package dev.mapselect.game;

import com.google.gson.JsonObject;

import dev.mapselect.config.GexpressConfig;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Announces automatic games through the Discord bot endpoint that the config names: a JSON POST
 * to {endpoint}/auto-games, with the config's secret as a bearer token. Without an endpoint it is
 * off.
 */
public final class DiscordAutoGameBridge {
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    private DiscordAutoGameBridge() {
    }

    public record Result(boolean ok, int statusCode) {
    }

    public static boolean isConfigured() {
        return !GexpressConfig.getDiscordBotEndpoint().isBlank();
    }

    /**
     * Fails when the endpoint cannot be reached; a reply outside 2xx is a result that is not ok.
     */
    public static CompletableFuture<Result> announce(MinecraftServer server, @Nullable class_3222 creator, Instant start, Instant end) {
        JsonObject body = new JsonObject();
        body.addProperty("creator", creator == null ? "" : creator.method_7334().getName());
        body.addProperty("creatorId", creator == null ? "" : creator.method_5845());
        body.addProperty("start", start.toString());
        body.addProperty("end", end.toString());
        return send(HttpRequest.newBuilder(endpoint("/auto-games")).POST(HttpRequest.BodyPublishers.ofString(body.toString())))
                .thenApply(response -> new Result(response.statusCode() / 100 == 2, response.statusCode()));
    }

    /**
     * Sends a request to the endpoint with the JSON content type and the bearer token.
     */
    public static CompletableFuture<HttpResponse<String>> send(HttpRequest.Builder request) {
        String secret = GexpressConfig.getDiscordBotSecret();
        request.header("Content-Type", "application/json").timeout(Duration.ofSeconds(10));
        if (!secret.isBlank()) request.header("Authorization", "Bearer " + secret);
        return CLIENT.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public static URI endpoint(String path) {
        String base = GexpressConfig.getDiscordBotEndpoint().strip();
        return URI.create((base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path);
    }
}
