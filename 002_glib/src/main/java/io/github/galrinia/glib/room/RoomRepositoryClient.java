package io.github.galrinia.glib.room;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.galrinia.glib.api.room.GlibRoomLibrary;
import io.github.galrinia.glib.api.room.RoomId;
import io.github.galrinia.glib.api.room.VirtualRoom;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

/**
 * Talks to a shared room repository over HTTP: GET {address}/rooms answers a JSON array of rooms
 * in the library's file format; PUT {address}/rooms/{id} stores one room and answers
 * {"id": ..., "created": true|false}. The address comes from the system property
 * glib.roomRepository.url, else the environment variable GLIB_ROOM_REPOSITORY_URL; with neither,
 * there is no repository.
 */
final class RoomRepositoryClient {
    static final String ADDRESS_PROPERTY = "glib.roomRepository.url";
    static final String ADDRESS_VARIABLE = "GLIB_ROOM_REPOSITORY_URL";
    private static final Duration TIMEOUT = Duration.ofSeconds(30);

    private final URI endpoint;
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private RoomRepositoryClient(URI endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * The client for the configured address; empty when none is set. An address that is not an
     * absolute http or https URI throws IllegalStateException with the reason.
     */
    static Optional<RoomRepositoryClient> configured() {
        String address = System.getProperty(ADDRESS_PROPERTY);
        if (address == null || address.isBlank()) {
            address = System.getenv(ADDRESS_VARIABLE);
        }
        if (address == null || address.isBlank()) {
            return Optional.empty();
        }
        try {
            URI uri = new URI(address.trim().endsWith("/") ? address.trim() : address.trim() + "/");
            if (!("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) || uri.getHost() == null) {
                throw new IllegalStateException("The virtual-room repository address must be an http or https URL: " + address);
            }
            return Optional.of(new RoomRepositoryClient(uri));
        } catch (URISyntaxException exception) {
            throw new IllegalStateException("The virtual-room repository address is not a URL: " + address, exception);
        }
    }

    URI endpoint() {
        return endpoint;
    }

    /** Every room document the repository holds, as JSON text. */
    CompletableFuture<List<String>> fetchRooms() {
        HttpRequest request = HttpRequest.newBuilder(endpoint.resolve("rooms")).timeout(TIMEOUT).GET().build();
        return http.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
            JsonElement body = JsonParser.parseString(requireSuccess(response));
            List<String> documents = new ArrayList<>();
            for (JsonElement room : body.getAsJsonArray()) {
                documents.add(room.toString());
            }
            return documents;
        });
    }

    CompletableFuture<UpsertResult> upsert(VirtualRoom room) {
        HttpRequest request = HttpRequest.newBuilder(endpoint.resolve("rooms/" + room.id().value())).timeout(TIMEOUT)
                .header("Content-Type", "application/json")
                .PUT(HttpRequest.BodyPublishers.ofString(GlibRoomLibrary.toJson(room))).build();
        return http.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
            JsonObject body = JsonParser.parseString(requireSuccess(response)).getAsJsonObject();
            return new UpsertResult(RoomId.of(body.get("id").getAsString()), body.get("created").getAsBoolean());
        });
    }

    private static String requireSuccess(HttpResponse<String> response) {
        if (response.statusCode() / 100 != 2) {
            throw new CompletionException(new IOException("The room repository answered " + response.statusCode()
                    + (response.body().isBlank() ? "" : ": " + response.body().strip())));
        }
        return response.body();
    }

    /** The repository stored the room; created tells whether it had none under that id before. */
    record UpsertResult(RoomId roomId, boolean created) {
    }
}
