/*
 * Relays in-game bug reports between players and the HTTP endpoint that DiscordAutoGameBridge is
 * configured with. A submit payload is checked, turned into a JSON body with the reporter's
 * profile name and id, and POSTed. A list request GETs the reports for a status, parses the JSON
 * array and sends it back in a BugReportListPayload with a message and the player's admin-command
 * flag. Requests run asynchronously, and each reply to the player is queued back onto the server
 * through method_5682().execute.
 */
package dev.mapselect.bugreport;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;

import dev.mapselect.game.DiscordAutoGameBridge;
import dev.mapselect.network.bugreport.BugReportListPayload;
import dev.mapselect.network.bugreport.BugReportListRequestPayload;
import dev.mapselect.network.bugreport.BugReportSubmitPayload;
import dev.mapselect.permissions.GexpressPermissions;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Bug reports kept by the Discord bot endpoint that the config names. A player's client submits a
 * report (POST {endpoint}/bug-reports) and asks for the reports with a status (GET
 * {endpoint}/bug-reports?status=...); the answer tells the client whether the player may
 * moderate them. Without an endpoint, reports are refused.
 */
public final class DiscordBugReportBridge {
    private DiscordBugReportBridge() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(BugReportSubmitPayload.ID, BugReportSubmitPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(BugReportListRequestPayload.ID, BugReportListRequestPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BugReportListPayload.ID, BugReportListPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(BugReportSubmitPayload.ID,
                (payload, context) -> context.server().execute(() -> submit(context.player(), payload)));
        ServerPlayNetworking.registerGlobalReceiver(BugReportListRequestPayload.ID,
                (payload, context) -> context.server().execute(() -> list(context.player(), payload.status())));
    }

    private static void submit(class_3222 player, BugReportSubmitPayload payload) {
        // Blank messages are refused before the endpoint check, so even a server without reports
        // set up asks the player to describe the bug.
        if (payload.message().isBlank()) {
            tell(player, "Describe the bug before sending the report.", false);
            return;
        }
        if (!DiscordAutoGameBridge.isConfigured()) {
            tell(player, "Bug reports are not set up on this server.", false);
            return;
        }
        JsonObject body = new JsonObject();
        // A blank category is sent as general.
        body.addProperty("category", payload.category().isBlank() ? "general" : payload.category());
        body.addProperty("message", payload.message());
        body.addProperty("reporterName", player.method_7334().getName());
        body.addProperty("reporterId", player.method_5845());
        DiscordAutoGameBridge.send(HttpRequest.newBuilder(DiscordAutoGameBridge.endpoint("/bug-reports"))
                        .POST(HttpRequest.BodyPublishers.ofString(body.toString())))
                .whenComplete((response, error) -> player.method_5682().execute(() -> {
                    if (error != null) {
                        tell(player, "Could not reach the bug report service.", false);
                    } else if (response.statusCode() / 100 != 2) {
                        tell(player, "The bug report was refused: HTTP " + response.statusCode() + ".", false);
                    } else {
                        tell(player, "Bug report sent. Thank you!", true);
                    }
                }));
    }

    private static void list(class_3222 player, String status) {
        // Computed first, so every reply, the error replies included, carries the same moderation
        // flag.
        boolean canModerate = GexpressPermissions.canUseAdminCommands(player.method_5671());
        if (!DiscordAutoGameBridge.isConfigured()) {
            // Unlike submit, an unconfigured server still answers with a list payload with no
            // entries, and the message travels in it.
            send(player, new BugReportListPayload(status, "Bug reports are not set up on this server.", canModerate, List.of()));
            return;
        }
        DiscordAutoGameBridge.send(HttpRequest.newBuilder(DiscordAutoGameBridge.endpoint(
                        "/bug-reports?status=" + URLEncoder.encode(status, StandardCharsets.UTF_8))).GET())
                .whenComplete((response, error) -> player.method_5682().execute(() -> {
                    if (error != null || response.statusCode() / 100 != 2) {
                        String message = error != null ? "Could not reach the bug report service."
                                : "The bug report service answered HTTP " + response.statusCode() + ".";
                        send(player, new BugReportListPayload(status, message, canModerate, List.of()));
                        return;
                    }
                    try {
                        // parse throws JsonParseException on malformed JSON and
                        // IllegalStateException when the body is not an array or an element is not
                        // an object. Both become the unreadable-list reply.
                        List<BugReportListPayload.Entry> reports = parse(response.body());
                        // The summary counts the parsed entries, for example "3 report(s).".
                        send(player, new BugReportListPayload(status, reports.size() + " report(s).", canModerate, reports));
                    } catch (JsonParseException | IllegalStateException e) {
                        send(player, new BugReportListPayload(status, "The bug report service sent an unreadable list.", canModerate, List.of()));
                    }
                }));
    }

    /**
     * The answer is a JSON array of report objects; a missing field reads as empty.
     */
    private static List<BugReportListPayload.Entry> parse(String body) {
        JsonArray array = JsonParser.parseString(body).getAsJsonArray();
        List<BugReportListPayload.Entry> reports = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject report = element.getAsJsonObject();
            reports.add(new BugReportListPayload.Entry(field(report, "id"), field(report, "status"), field(report, "category"),
                    field(report, "title"), field(report, "description"), field(report, "reporterName"),
                    field(report, "serverName"), field(report, "modVersion"), field(report, "minecraftVersion"),
                    field(report, "createdAt"), field(report, "updatedAt"), field(report, "discordUrl")));
        }
        return reports;
    }

    private static String field(JsonObject report, String name) {
        JsonElement value = report.get(name);
        // A missing key or JSON null reads as the empty string, and other values go through
        // getAsString, so the number 42 becomes "42".
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void send(class_3222 player, BugReportListPayload payload) {
        // Skipped silently when the client cannot receive the list payload.
        if (ServerPlayNetworking.canSend(player, BugReportListPayload.ID)) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    private static void tell(class_3222 player, String message, boolean ok) {
        // ok picks field_1060 for success and field_1061 for failure.
        player.method_7353(class_2561.method_43470(message).method_27692(ok ? class_124.field_1060 : class_124.field_1061), false);
    }
}
