/*
 * Holds the dossier the server sends to the Cataloger and draws it as a paper panel that slides in
 * from the right edge of the HUD. Each payload is handed to the client thread, which copies it
 * into static fields. A per-tick check clears everything when the world changes and eases the
 * slide value toward shown or hidden. The HUD callback reads the same fields and slide value to
 * draw the panel. `register` must run once before any of this happens.
 */
package dev.mapselect.client.role.cataloger;

import dev.mapselect.client.game.ClientRoleRevealState;
import dev.mapselect.client.hud.ClientHudVisibility;
import dev.mapselect.network.role.cataloger.CatalogerDossierPayload;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1068;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_7532;
import net.minecraft.class_9779;

public final class ClientCatalogerState {
    /**
     * Rows to draw; the panel only becomes visible when this holds exactly five entries.
     */
    private static List<CatalogerDossierPayload.Entry> passengers = List.of();
    private static int evilCount;
    private static int civilianCount;
    private static String exactRoleNamespace = "";
    private static String exactRolePath = "";
    private static boolean active;
    /**
     * Slide-in progress from 0 (hidden) to 1 (fully shown), advanced only in `tick` and read by
     * `render` for position and alpha.
     */
    private static float slide;
    /**
     * The world this data was received in, compared only by identity so a world change can be
     * detected.
     */
    private static Object stateWorld;

    private ClientCatalogerState() {
    }

    /**
     * The receiver defers `apply` to the client thread, so the static fields are written on the
     * same thread that ticks and renders.
     */
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(CatalogerDossierPayload.ID, (payload, context) ->
                context.client().execute(() -> apply(payload)));
        ClientTickEvents.END_CLIENT_TICK.register(ClientCatalogerState::tick);
        HudRenderCallback.EVENT.register(ClientCatalogerState::render);
    }

    private static void apply(CatalogerDossierPayload payload) {
        // Recording the current world here keeps the next `tick` from treating freshly received
        // data as stale.
        stateWorld = class_310.method_1551().field_1687;
        active = payload.active();
        // `List.copyOf` makes an unmodifiable copy, so later changes to the payload's list cannot
        // alter what is drawn.
        passengers = List.copyOf(payload.passengers());
        evilCount = payload.evilCount();
        civilianCount = payload.civilianCount();
        exactRoleNamespace = payload.exactRoleNamespace();
        exactRolePath = payload.exactRolePath();
    }

    private static void tick(class_310 client) {
        Object world = client == null ? null : client.field_1687;
        // Leaving or switching worlds wipes the dossier; `reset` nulls `stateWorld`, so the check
        // below then adopts the new world.
        if (stateWorld != null && world != stateWorld) {
            reset();
        }
        if (stateWorld == null && world != null) {
            stateWorld = world;
        }

        boolean visible = active && passengers.size() == 5 && client != null && client.field_1724 != null
                && ClientRoleRevealState.canShowRoleHud(client);
        // Moves `slide` 16% of the remaining way each tick: from 0 toward 1 it goes 0.16, then
        // 0.2944, and so on.
        slide = class_3532.method_16439(0.16F, slide, visible ? 1.0F : 0.0F);
    }

    private static void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        // Below 0.015 the panel is nearly invisible, so drawing is skipped entirely.
        if (ClientHudVisibility.shouldHide(client) || client.field_1772 == null || slide <= 0.015F) {
            return;
        }

        class_327 text = client.field_1772;
        // Width follows the screen but stays between 176 and 226: a 200-wide screen gives 182, a
        // 400-wide screen gives 226.
        int width = Math.min(226, Math.max(176, context.method_51421() - 18));
        int height = 180;
        int visibleX = context.method_51421() - width - 10;
        int hiddenX = context.method_51421() + 8;
        // Cubic ease-out, so the motion slows near the end: slide 0.5 gives eased 0.875.
        float eased = 1.0F - (float) Math.pow(1.0F - slide, 3.0);
        int x = Math.round(class_3532.method_48781(eased, hiddenX, visibleX));
        // Centers the panel vertically but never closer than 10 to the top.
        int y = Math.max(10, (context.method_51443() - height) / 2);
        int alpha = Math.max(0, Math.min(255, Math.round(slide * 255.0F)));

        drawPaper(context, x, y, width, height, alpha);
        int ink = withAlpha(0x2C2217, alpha);
        drawCentered(context, text, "CATALOG", x, y + 10, width, ink);
        context.method_25294(x + 10, y + 24, x + width - 10, y + 26, withAlpha(0x8A6D45, alpha));

        int nameY = y + 31;
        // Rows are 17 apart starting at y+31, so five rows end before the divider drawn at y+118.
        for (int i = 0; i < passengers.size() && i < 5; i++) {
            CatalogerDossierPayload.Entry passenger = passengers.get(i);
            // Alternating row shades at one third of the panel alpha.
            context.method_25294(x + 12, nameY - 1, x + width - 12, nameY + 15, withAlpha(i % 2 == 0 ? 0xD8C590 : 0xE1D09F, alpha / 3));
            drawHead(context, client, passenger.playerId(), x + 14, nameY, 13, alpha);
            // The 49 subtracted leaves room for the head, its gap and the right margin.
            String name = trim(text, passenger.playerName(), width - 49);
            context.method_51433(text, name, x + 33, nameY + 2, ink, false);
            nameY += 17;
        }

        int cluesY = y + 124;
        context.method_25294(x + 10, cluesY - 6, x + width - 10, cluesY - 4, withAlpha(0x8A6D45, alpha));
        drawClue(context, text, countLine(evilCount, "evil"), x + 13, cluesY, 0x7E2828, alpha);
        drawClue(context, text, countLine(civilianCount, "civilian"), x + 13, cluesY + 12, 0x335F75, alpha);
        drawWrappedClue(context, text, "One of them is the " + roleName(), x + 13, cluesY + 24, width - 33, 0x4B355F, alpha);
    }

    /**
     * Layers a soft shadow, three sheet tones, dark edges and a folded top-right corner.
     */
    private static void drawPaper(class_332 context, int x, int y, int width, int height, int alpha) {
        context.method_25294(x + 4, y + 5, x + width + 4, y + height + 5, withAlpha(0x000000, alpha / 3));
        context.method_25294(x + 2, y, x + width - 8, y + height, withAlpha(0xD7C28D, alpha));
        context.method_25294(x, y + 3, x + width - 5, y + height - 4, withAlpha(0xE8D8A8, alpha));
        context.method_25294(x + 4, y + 5, x + width - 10, y + height - 8, withAlpha(0xF1E3B8, alpha));
        int edge = withAlpha(0x725B38, alpha);
        context.method_25294(x + 2, y, x + width - 14, y + 2, edge);
        context.method_25294(x, y + 4, x + 2, y + height - 5, edge);
        context.method_25294(x + 3, y + height - 3, x + width - 8, y + height, edge);
        context.method_25294(x + width - 8, y + 12, x + width - 5, y + height - 4, edge);
        context.method_25294(x + width - 14, y, x + width - 5, y + 10, withAlpha(0xB69C65, alpha));
        context.method_25294(x + width - 14, y, x + width - 12, y + 11, edge);
        context.method_25294(x + width - 14, y + 9, x + width - 5, y + 11, edge);
    }

    private static void drawClue(class_332 context, class_327 text, String clue, int x, int y, int color, int alpha) {
        context.method_25294(x, y + 3, x + 3, y + 6, withAlpha(color, alpha));
        context.method_51433(text, clue, x + 7, y, withAlpha(0x3B2B1D, alpha), false);
    }

    private static void drawWrappedClue(class_332 context, class_327 text, String clue, int x, int y, int maxWidth, int color, int alpha) {
        context.method_25294(x, y + 3, x + 3, y + 6, withAlpha(color, alpha));
        // Wraps to the width left after the bullet indent; only the first two lines are drawn, so
        // longer text is cut off.
        var lines = text.method_1728(class_2561.method_43470(clue), maxWidth - 7);
        for (int i = 0; i < lines.size() && i < 2; i++) {
            context.method_51430(text, lines.get(i), x + 7, y + i * 10, withAlpha(0x3B2B1D, alpha), false);
        }
    }

    private static void drawHead(class_332 context, class_310 client, UUID playerId, int x, int y, int size, int alpha) {
        // Starts from the default skin derived from the UUID and uses the player-list entry's skin
        // instead when that player is found.
        class_2960 texture = class_1068.method_4648(playerId).comp_1626();
        if (client != null && client.method_1562() != null) {
            var entry = client.method_1562().method_2871(playerId);
            if (entry != null) {
                texture = entry.method_52810().comp_1626();
            }
        }
        context.method_25294(x - 1, y - 1, x + size + 1, y + size + 1, withAlpha(0x5B452B, alpha));
        class_7532.method_44443(context, texture, x, y, size);
    }

    /**
     * Any count above one is reported as "1 or more", so a count of 3 yields "1 or more evil
     * players".
     */
    private static String countLine(int count, String alignment) {
        if (count <= 0) {
            return "No " + alignment + " players";
        }
        if (count == 1) {
            return "1 " + alignment + " player";
        }
        return "1 or more " + alignment + " players";
    }

    /**
     * Uses the translation for the role's key if one exists; otherwise it title-cases the path, so
     * "night-watch" becomes "Night Watch".
     */
    private static String roleName() {
        if (exactRolePath.isBlank()) {
            return "Unknown";
        }
        String key = "announcement.role." + exactRoleNamespace + "." + exactRolePath;
        if (class_1074.method_4663(key)) {
            return class_2561.method_43471(key).getString();
        }
        StringBuilder out = new StringBuilder();
        for (String part : exactRolePath.replace('-', '_').split("_+")) {
            if (part.isBlank()) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }

    private static String trim(class_327 text, String value, int maxWidth) {
        String out = value == null ? "" : value;
        // Drops characters from the end until the name fits, always keeping at least one, and adds
        // no ellipsis.
        while (out.length() > 1 && text.method_1727(out) > maxWidth) {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }

    private static void drawCentered(class_332 context, class_327 text, String value, int x, int y, int width, int color) {
        // Text wider than `width` produces a negative offset and starts left of `x`.
        context.method_51433(text, value, x + (width - text.method_1727(value)) / 2, y, color, false);
    }

    private static int withAlpha(int color, int alpha) {
        // Clamps alpha to 0–255 and places it in the top byte: `withAlpha(0x2C2217, 128)` gives
        // `0x802C2217`.
        return Math.max(0, Math.min(255, alpha)) << 24 | (color & 0x00FFFFFF);
    }

    /**
     * Also zeroes `slide`, so the panel disappears at once instead of sliding out.
     */
    private static void reset() {
        active = false;
        passengers = List.of();
        evilCount = 0;
        civilianCount = 0;
        exactRoleNamespace = "";
        exactRolePath = "";
        slide = 0.0F;
        stateWorld = null;
    }
}
