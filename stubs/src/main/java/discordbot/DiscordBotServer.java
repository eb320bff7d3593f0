// Replacement of the outside Discord bot endpoint, for the example and the tests: it answers on this machine
// as the endpoint would, keeping what it receives in memory. POST /auto-games records an automatic game
// announcement; POST /bug-reports stores a report (status "open") and answers it with its id and link;
// GET /bug-reports?status=S answers the reports with that status ("all": every one) as a JSON array. With a
// secret, a request without "Authorization: Bearer <secret>" is answered 401.
package discordbot;

import com.google.gson.JsonArray;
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
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class DiscordBotServer implements AutoCloseable {
    private final HttpServer http;
    private final String secret;
    private final Consumer<String> log;
    private final List<JsonObject> announcements = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();

    private DiscordBotServer(HttpServer http, String secret, Consumer<String> log) {
        this.http = http;
        this.secret = secret == null ? "" : secret;
        this.log = log;
        http.createContext("/auto-games", this::handleAutoGames);
        http.createContext("/bug-reports", this::handleBugReports);
        http.start();
    }

    /** Serves on the loopback address; port 0 picks a free one. Each request received is handed to log. */
    public static DiscordBotServer start(int port, String secret, Consumer<String> log) throws IOException {
        return new DiscordBotServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), secret, log);
    }

    public URI address() {
        return URI.create("http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort());
    }

    public synchronized List<JsonObject> announcements() {
        return List.copyOf(announcements);
    }

    public synchronized List<JsonObject> reports() {
        return List.copyOf(reports);
    }

    private void handleAutoGames(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!authorized(exchange)) return;
            if (!exchange.getRequestMethod().equals("POST")) {
                reply(exchange, 405, "{\"error\":\"method not allowed\"}");
                return;
            }
            JsonObject announcement = readObject(exchange);
            if (announcement == null || !announcement.has("start") || !announcement.has("end")) {
                reply(exchange, 400, "{\"error\":\"start and end are required\"}");
                return;
            }
            synchronized (this) {
                announcements.add(announcement);
            }
            log.accept("auto game announced: " + announcement);
            reply(exchange, 201, "{\"announced\":true}");
        }
    }

    private void handleBugReports(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!authorized(exchange)) return;
            if (exchange.getRequestMethod().equals("POST")) {
                JsonObject report = readObject(exchange);
                if (report == null || !report.has("message") || report.get("message").getAsString().isBlank()) {
                    reply(exchange, 400, "{\"error\":\"message is required\"}");
                    return;
                }
                JsonObject stored;
                synchronized (this) {
                    stored = new JsonObject();
                    String id = Integer.toString(reports.size() + 1);
                    String message = report.get("message").getAsString();
                    String now = Instant.now().toString();
                    stored.addProperty("id", id);
                    stored.addProperty("status", "open");
                    stored.addProperty("category", text(report, "category"));
                    stored.addProperty("title", message.lines().findFirst().orElse(""));
                    stored.addProperty("description", message);
                    stored.addProperty("reporterName", text(report, "reporterName"));
                    stored.addProperty("createdAt", now);
                    stored.addProperty("updatedAt", now);
                    stored.addProperty("discordUrl", address() + "/bug-reports/" + id);
                    reports.add(stored);
                }
                log.accept("bug report " + stored.get("id").getAsString() + " from " + text(stored, "reporterName") + ": " + text(stored, "description"));
                reply(exchange, 201, stored.toString());
            } else if (exchange.getRequestMethod().equals("GET")) {
                String query = exchange.getRequestURI().getQuery();
                String status = query != null && query.startsWith("status=") ? query.substring("status=".length()) : "open";
                JsonArray matching = new JsonArray();
                synchronized (this) {
                    reports.stream().filter(report -> status.equals("all") || status.equals(text(report, "status"))).forEach(matching::add);
                }
                reply(exchange, 200, matching.toString());
            } else {
                reply(exchange, 405, "{\"error\":\"method not allowed\"}");
            }
        }
    }

    private boolean authorized(HttpExchange exchange) throws IOException {
        if (secret.isEmpty() || ("Bearer " + secret).equals(exchange.getRequestHeaders().getFirst("Authorization"))) return true;
        reply(exchange, 401, "{\"error\":\"unauthorized\"}");
        return false;
    }

    private static JsonObject readObject(HttpExchange exchange) throws IOException {
        try {
            return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException exception) {
            return null;
        }
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
