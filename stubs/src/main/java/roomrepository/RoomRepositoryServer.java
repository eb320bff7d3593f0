// Replacement of the outside room repository server, for the example and the tests: it keeps room documents
// (JSON objects with an "id") in memory, and in a folder when one is given, and serves them over HTTP on this
// machine. GET /rooms answers all documents as a JSON array; GET /rooms/{id} one document; PUT /rooms/{id}
// stores one and answers {"id": ..., "created": true|false} with 201 or 200.
package roomrepository;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

public final class RoomRepositoryServer implements AutoCloseable {
    private final HttpServer http;
    private final Map<String, JsonObject> rooms = new TreeMap<>();
    @Nullable
    private final Path folder;

    private RoomRepositoryServer(HttpServer http, @Nullable Path folder) throws IOException {
        this.http = http;
        this.folder = folder;
        if (folder != null) {
            Files.createDirectories(folder);
            try (Stream<Path> files = Files.list(folder)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".json")).toList()) {
                    JsonObject room = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                    rooms.put(room.get("id").getAsString(), room);
                }
            }
        }
        http.createContext("/rooms", this::handle);
        http.start();
    }

    /** Serves on the loopback address; port 0 picks a free one. */
    public static RoomRepositoryServer start(int port, @Nullable Path folder) throws IOException {
        return new RoomRepositoryServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), folder);
    }

    public URI address() {
        try {
            return new URI("http", null, http.getAddress().getAddress().getHostAddress(), http.getAddress().getPort(), "/", null, null);
        } catch (java.net.URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String id = path.startsWith("/rooms/") ? path.substring("/rooms/".length()) : null;
            String method = exchange.getRequestMethod();
            synchronized (rooms) {
                if (id == null && path.equals("/rooms") && method.equals("GET")) {
                    JsonArray all = new JsonArray();
                    rooms.values().forEach(all::add);
                    reply(exchange, 200, all);
                } else if (id != null && !id.isEmpty() && !id.contains("/") && method.equals("GET")) {
                    JsonObject room = rooms.get(id);
                    reply(exchange, room == null ? 404 : 200, room == null ? error("No room '" + id + "'") : room);
                } else if (id != null && !id.isEmpty() && !id.contains("/") && method.equals("PUT")) {
                    store(exchange, id);
                } else {
                    reply(exchange, 404, error("Not found: " + method + " " + path));
                }
            }
        }
    }

    private void store(HttpExchange exchange, String id) throws IOException {
        JsonObject room;
        try {
            room = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException exception) {
            reply(exchange, 400, error("The body is not a JSON object"));
            return;
        }
        if (!room.has("id") || !id.equals(room.get("id").getAsString())) {
            reply(exchange, 400, error("The room's id does not match the path"));
            return;
        }
        if (folder != null) {
            Files.writeString(folder.resolve(id + ".json"), room.toString());
        }
        boolean created = rooms.put(id, room) == null;
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("created", created);
        reply(exchange, created ? 201 : 200, answer);
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void reply(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    /** Runs the replacement on its own: [port [folder]]. */
    public static void main(String[] args) throws IOException {
        RoomRepositoryServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Path.of(args[1]) : null);
        System.out.println("Room repository replacement at " + server.address());
    }
}
