/*
 * Draws a multi-block leaderboard panel in the world as a ranked list with player heads, using its
 * own fixed-width 8-pixel glyph font built from textured quads. Panels are drawn on two paths. The
 * block entity callback draws only for the panel's origin block. renderFallback runs after
 * entities each frame and draws the panel last hit by the crosshair, but only when no direct draw
 * happened in the previous 100 ms. Both paths check distance and which side the viewer is on,
 * resolve the category and scroll through ClientLeaderboardState.display, and hand off to
 * renderPanel, which slides between categories and calls renderCategory for the header, rows and
 * footer. Static state (direct-draw timing, fallback anchor, per-panel animations) is shared by
 * both paths and cleared by resetFallbackWorld whenever the client's world changes.
 */
package dev.mapselect.client.render;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import dev.mapselect.block.LeaderboardBlockEntity;
import dev.mapselect.block.LeaderboardPanel;
import dev.mapselect.client.leaderboard.ClientLeaderboardState;
import dev.mapselect.leaderboard.LeaderboardCategory;
import dev.mapselect.leaderboard.LeaderboardLayout;
import dev.mapselect.network.leaderboard.LeaderboardSnapshotPayload;
import dev.mapselect.registry.MapSelectBlocks;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1068;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_640;
import net.minecraft.class_7833;
import net.minecraft.class_827;

public final class LeaderboardBlockEntityRenderer implements class_827<LeaderboardBlockEntity> {
    /**
     * One panel pixel is 0.0125 blocks, so 80 pixels span a block. hoverState divides by the same
     * factor, so changing it here keeps drawing and hit-testing aligned.
     */
    private static final float TEXT_SCALE = 0.0125f;
    /**
     * Inset in blocks between the panel edge and the drawing area. It is subtracted in both the
     * anchor placement and the hover conversion.
     */
    private static final float SCREEN_MARGIN = 0.075f;
    /**
     * Pixel layout: rows start at y=15 and are 10 pixels apart, and the bottom 11 pixels form the
     * footer band used for arrow hovering.
     */
    private static final int HEADER_HEIGHT = 15;
    private static final int FOOTER_HEIGHT = 11;
    private static final int ROW_HEIGHT = 10;
    private static final int HEAD_SIZE = 8;
    private static final int GLYPH_SIZE = 8;
    private static final int ROW_LEFT = 2;
    private static final int COLUMN_GAP = 4;
    private static final int NAME_VALUE_GAP = 6;
    /**
     * A category change slides the outgoing and incoming lists 12 pixels sideways over 260 ms.
     */
    private static final float CATEGORY_SLIDE_PIXELS = 12f;
    private static final long CATEGORY_TRANSITION_NANOS = 260_000_000L;

    /**
     * Sampled as a 16 by 16 grid of equal glyph cells, indexed by character code in draw.
     */
    private static final class_2960 FONT_TEXTURE = class_2960.method_60656("textures/font/ascii.png");
    /**
     * Colors are ARGB. draw scales the top alpha byte by the current opacity.
     */
    private static final int TITLE_COLOR = 0xFF70D7E7;
    private static final int RANK_COLOR = 0xFF87939A;
    private static final int NAME_COLOR = 0xFFE8F0F2;
    private static final int VALUE_COLOR = 0xFFFFC857;
    private static final int CONTROL_COLOR = 0xFF70D7E7;
    private static final int HOVER_COLOR = 0xFFFFC857;

    /**
     * Compared against squared distances, so 64 blocks becomes 4096.
     */
    private static final double MAX_DISTANCE = 64d;
    private static final long DIRECT_RENDER_GRACE_NANOS = 100_000_000L;
    /**
     * Keyed by panel origin and emptied only when the world changes, so each panel keeps one entry
     * for the life of a world.
     */
    private static final Map<class_2338, CategoryAnimation> CATEGORY_ANIMATIONS = new HashMap<>();
    private static long lastDirectRenderNanos;
    private static boolean directRenderSeen;
    private static class_1937 fallbackWorld;
    private static class_2338 fallbackAnchor;

    /**
     * All state is static, so the render context is not kept.
     */
    public LeaderboardBlockEntityRenderer(class_5614.class_5615 context) {
    }

    /**
     * Hooks renderFallback into the after-entities world render event. Without this call, only the
     * block entity path draws.
     */
    public static void register() {
        WorldRenderEvents.AFTER_ENTITIES.register(LeaderboardBlockEntityRenderer::renderFallback);
    }

    /**
     * Every block of a panel receives this call, but only the origin block draws, so a panel is
     * drawn once per frame. Coordinates here are relative to this block's position.
     */
    @Override
    public void method_3569(LeaderboardBlockEntity screen, float tickDelta, class_4587 matrices, class_4597 consumers, int light, int overlay) {
        class_310 client = class_310.method_1551();
        // Skips block entities that belong to a world other than the client's current one.
        if (client.field_1687 == null || client.field_1724 == null || screen.method_10997() != client.field_1687) {
            return;
        }
        // Resetting here keeps the shared state in step even when the fallback event has not yet
        // run for the new world.
        resetFallbackWorld(client.field_1687);

        LeaderboardPanel panel = LeaderboardPanel.find(client.field_1687, screen.method_11016());
        if (panel == null || !panel.isOrigin(screen.method_11016())) {
            return;
        }
        // The controller supplies the default category and scroll. Without it there is nothing to
        // show.
        LeaderboardBlockEntity origin = panel.controller(client.field_1687);
        if (origin == null) return;

        // Panel centre: origin block centre moved (width-1)/2 blocks along right and (height-1)/2
        // up. For example, a 3 by 2 panel moves 1 block right and 0.5 up.
        class_243 cameraPos = class_243.method_24953(panel.origin())
                .method_1019(class_243.method_24954(panel.right().method_10163()).method_1021((panel.width() - 1) * 0.5))
                .method_1031(0.0, (panel.height() - 1) * 0.5, 0.0);
        class_243 playerEye = client.field_1773.method_19418().method_19326();
        // Squared comparison avoids a square root.
        if (cameraPos.method_1025(playerEye) > MAX_DISTANCE * MAX_DISTANCE) return;
        // A dot product of zero or less with the facing normal means the eye is level with or
        // behind the panel's face plane, so nothing is drawn from that side.
        if (playerEye.method_1020(cameraPos).method_1026(class_243.method_24954(panel.facing().method_10163())) <= 0.0) return;

        // This timestamp tells renderFallback to stand down for the next 100 ms.
        lastDirectRenderNanos = System.nanoTime();
        directRenderSeen = true;
        ClientLeaderboardState.DisplayState display = ClientLeaderboardState.display(
                client.field_1687,
                panel.origin(),
                origin.category(),
                origin.scrollOffset()
        );
        // The block position is passed as the coordinate origin because this callback's matrices
        // are relative to the block.
        renderPanel(client, panel, display.category(), display.scrollOffset(), class_243.method_24954(screen.method_11016()), matrices, consumers);
    }

    /**
     * Builds the transform from world space into panel pixels, then draws one category or, during
     * a transition, two.
     */
    private static void renderPanel(
            class_310 client,
            LeaderboardPanel panel,
            LeaderboardCategory category,
            int scrollOffset,
            class_243 coordinateOrigin,
            class_4587 matrices,
            class_4597 consumers
    ) {
        int panelPixelWidth = LeaderboardLayout.pixelWidth(panel.width());
        int panelPixelHeight = LeaderboardLayout.pixelHeight(panel.height());
        int visibleRows = LeaderboardLayout.visibleRows(panel.height());
        // Hover is computed once and given only to the incoming category, so the outgoing one
        // never highlights.
        HoverState hover = hoverState(client, panel, panelPixelWidth, panelPixelHeight, visibleRows);

        class_2350 facing = panel.facing();
        class_2350 right = panel.right();
        // The anchor lies width-0.5-margin blocks along right and height-0.5-margin above the
        // origin centre, then 0.505 blocks out along facing, just beyond the block face. For width
        // 2 that is 1.425 blocks. Subtracting coordinateOrigin puts it in the caller's matrix
        // space.
        class_243 topLeft = class_243.method_24953(panel.origin())
                .method_1019(class_243.method_24954(right.method_10163()).method_1021(panel.width() - 0.5 - SCREEN_MARGIN))
                .method_1031(0.0, panel.height() - 0.5 - SCREEN_MARGIN, 0.0)
                .method_1019(class_243.method_24954(facing.method_10163()).method_1021(0.505))
                .method_1020(coordinateOrigin);

        matrices.method_22903();
        matrices.method_22904(topLeft.field_1352, topLeft.field_1351, topLeft.field_1350);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0f - facing.method_10144()));
        // Negative x and y scale mirror the axes so pixel y grows downward, matching the row
        // layout and hoverState's inverted y.
        matrices.method_22905(-TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);

        // A newly seen panel starts with no previous category, so its first frame does not slide.
        CategoryAnimation animation = CATEGORY_ANIMATIONS.computeIfAbsent(panel.origin(), ignored -> new CategoryAnimation(category, scrollOffset));
        animation.update(category, scrollOffset);
        float progress = animation.progress();
        // With direction 1 and an eased value of 0.5, the old list sits at -6 pixels and the new
        // one at +6, each at half opacity. At 1 the new list reaches 0 pixels and full opacity.
        if (animation.previous != null && progress < 1f) {
            float eased = smoothStep(progress);
            renderCategory(client, animation.previous, animation.previousScrollOffset, panelPixelWidth, panelPixelHeight, visibleRows, HoverState.NONE, -animation.direction * CATEGORY_SLIDE_PIXELS * eased, 1f - eased, matrices, consumers);
            renderCategory(client, category, scrollOffset, panelPixelWidth, panelPixelHeight, visibleRows, hover, animation.direction * CATEGORY_SLIDE_PIXELS * (1f - eased), eased, matrices, consumers);
        } else {
            // Clearing previous makes progress report 1 on later frames until the category changes
            // again.
            animation.finish();
            renderCategory(client, category, scrollOffset, panelPixelWidth, panelPixelHeight, visibleRows, hover, 0f, 1f, matrices, consumers);
        }
        matrices.method_22909();
    }

    private static void renderCategory(
            class_310 client,
            LeaderboardCategory category,
            int scrollOffset,
            int panelPixelWidth,
            int panelPixelHeight,
            int visibleRows,
            HoverState hover,
            float xOffset,
            float opacity,
            class_4587 matrices,
            class_4597 consumers
    ) {
        // Skips work for a fully faded list. draw also ignores opacities at or below 0.001.
        if (opacity <= 0.001f) return;
        List<LeaderboardSnapshotPayload.Entry> entries = ClientLeaderboardState.ranked(category);
        // Clamping keeps the last page full. With 25 entries and 10 visible rows, the maximum
        // offset is 15, so a requested 20 shows ranks 16 to 25. An empty list clamps to 0.
        int maximumOffset = Math.max(0, entries.size() - visibleRows);
        int offset = Math.min(scrollOffset, maximumOffset);
        matrices.method_22903();
        // The translation sits inside its own push, so the slide moves only this category.
        matrices.method_46416(xOffset, 0f, 0f);

        // The title gets the width minus two glyphs and is centred by halving the leftover pixels.
        String title = trim(category.displayName().toUpperCase(java.util.Locale.ROOT), panelPixelWidth - 16);
        draw(title, (panelPixelWidth - textWidth(title)) / 2f, 1f, TITLE_COLOR, opacity, matrices, consumers);
        // The rule has one dash per 8 pixels of width, at least 1 and at most 128.
        draw("-".repeat(Math.max(1, Math.min(128, panelPixelWidth / GLYPH_SIZE))), ROW_LEFT - 1f, 11f, RANK_COLOR, opacity, matrices, consumers);

        // The rank column is sized for the largest rank, so head and name columns line up across
        // rows. For example, 123 entries give "#123" at 32 pixels. An empty list still reserves
        // "#1".
        int rankWidth = textWidth("#" + Math.max(1, entries.size()));
        float headX = ROW_LEFT + rankWidth + COLUMN_GAP;
        float nameX = headX + HEAD_SIZE + COLUMN_GAP;
        for (int row = 0; row < visibleRows && offset + row < entries.size(); row++) {
            LeaderboardSnapshotPayload.Entry entry = entries.get(offset + row);
            // hover.row counts visible rows, not list positions. NONE's -1 matches no row.
            boolean hovered = hover.row() == row;
            int rank = offset + row + 1;
            float y = HEADER_HEIGHT + row * ROW_HEIGHT;
            String rankText = (hovered ? ">" : "#") + rank;
            String value = formatValue(entry, category);
            int valueWidth = textWidth(value);
            // The name gets whatever lies between its column and the right-aligned value, less 6
            // gap and 2 edge pixels, with a floor of 4.
            int maximumNameWidth = Math.max(4, (int) (panelPixelWidth - nameX - valueWidth - NAME_VALUE_GAP - 2f));
            String name = trim(entry.name(), maximumNameWidth);

            renderHead(client, entry, headX, y, HEAD_SIZE, opacity, matrices, consumers);
            draw(rankText, ROW_LEFT, y, hovered ? HOVER_COLOR : RANK_COLOR, opacity, matrices, consumers);
            draw(name, nameX, y, hovered ? HOVER_COLOR : NAME_COLOR, opacity, matrices, consumers);
            // The value is right-aligned 1 pixel from the edge. A hovered row swaps it to the name
            // color.
            draw(value, panelPixelWidth - valueWidth - 1f, y, hovered ? NAME_COLOR : VALUE_COLOR, opacity, matrices, consumers);
        }

        // The footer text's top sits 9 pixels above the bottom, inside the 11-pixel footer band.
        float footerY = panelPixelHeight - 9f;
        String previous = hover.previous() ? "[<]" : "<";
        draw(previous, ROW_LEFT, footerY, hover.previous() ? HOVER_COLOR : CONTROL_COLOR, opacity, matrices, consumers);
        // For 25 entries at offset 15 with 10 rows this reads "16-25 / 25".
        String pageText = entries.isEmpty() ? "No records yet" : (offset + 1) + "-" + Math.min(entries.size(), offset + visibleRows) + " / " + entries.size();
        // The 30 pixels held back leave room for the arrows at both ends.
        pageText = trim(pageText, panelPixelWidth - 30);
        draw(pageText, (panelPixelWidth - textWidth(pageText)) / 2f, footerY, RANK_COLOR, opacity, matrices, consumers);
        String next = hover.next() ? "[>]" : ">";
        draw(next, panelPixelWidth - textWidth(next) - 2f, footerY, hover.next() ? HOVER_COLOR : CONTROL_COLOR, opacity, matrices, consumers);
        matrices.method_22909();
    }

    /**
     * The anchor is updated whenever the crosshair hits a leaderboard block and kept after looking
     * away, so the panel stays drawn until it disappears or the world changes.
     */
    private static void renderFallback(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;
        resetFallbackWorld(client.field_1687);
        if (client.field_1765 instanceof class_3965 hit && client.field_1687.method_8320(hit.method_17777()).method_27852(MapSelectBlocks.LEADERBOARD)) {
            fallbackAnchor = hit.method_17777().method_10062();
        }
        // Only draw here when the block entity renderer has not drawn the panel recently.
        if (fallbackAnchor == null || directRenderSeen && System.nanoTime() - lastDirectRenderNanos <= DIRECT_RENDER_GRACE_NANOS) return;

        // An anchor that no longer belongs to a panel is forgotten, so later frames stop at the
        // null check.
        LeaderboardPanel panel = LeaderboardPanel.find(client.field_1687, fallbackAnchor);
        if (panel == null) {
            fallbackAnchor = null;
            return;
        }
        // The camera position serves as both viewer and coordinate origin, since renderPanel
        // subtracts it from the anchor.
        class_243 cameraPos = context.camera().method_19326();
        class_243 center = class_243.method_24953(panel.origin())
                .method_1019(class_243.method_24954(panel.right().method_10163()).method_1021((panel.width() - 1) * 0.5))
                .method_1031(0.0, (panel.height() - 1) * 0.5, 0.0);
        if (center.method_1025(cameraPos) > MAX_DISTANCE * MAX_DISTANCE) return;
        if (cameraPos.method_1020(center).method_1026(class_243.method_24954(panel.facing().method_10163())) <= 0.0) return;

        class_4587 matrices = context.matrixStack();
        class_4597 consumers = context.consumers();
        boolean immediate = false;
        // Without event-supplied consumers, the client's buffer source from
        // method_22940().method_23000() is used, and this method flushes it itself.
        if (consumers == null) {
            consumers = client.method_22940().method_23000();
            immediate = true;
        }
        if (matrices == null || consumers == null) return;

        LeaderboardBlockEntity origin = panel.controller(client.field_1687);
        // Without a controller, the defaults are KILLS at offset 0, which display may still
        // override.
        LeaderboardCategory defaultCategory = origin == null ? LeaderboardCategory.KILLS : origin.category();
        int defaultScrollOffset = origin == null ? 0 : origin.scrollOffset();
        ClientLeaderboardState.DisplayState display = ClientLeaderboardState.display(client.field_1687, panel.origin(), defaultCategory, defaultScrollOffset);
        renderPanel(client, panel, display.category(), display.scrollOffset(), cameraPos, matrices, consumers);
        // Only a buffer obtained here is flushed. Event-supplied consumers are left to the caller.
        if (immediate && consumers instanceof class_4597.class_4598 buffers) {
            buffers.method_22993();
        }
    }

    /**
     * Compares worlds by identity. On a change it drops the anchor, the direct-draw timing and all
     * animations, so nothing from the previous world is reused.
     */
    private static void resetFallbackWorld(class_1937 world) {
        if (fallbackWorld == world) return;
        fallbackWorld = world;
        fallbackAnchor = null;
        directRenderSeen = false;
        lastDirectRenderNanos = 0;
        CATEGORY_ANIMATIONS.clear();
    }

    /**
     * Draws two quads from the skin: the face cell at pixels 8 to 16 and the overlay cell at 40 to
     * 48, divided by 64 for UVs. They sit at separate depths from each other and from the text at
     * -0.01. Opacity 0.5 gives alpha 128.
     */
    private static void renderHead(class_310 client, LeaderboardSnapshotPayload.Entry entry, float x, float y, float size, float opacity, class_4587 matrices, class_4597 consumers) {
        class_2960 texture = skinTexture(client, entry);
        class_4588 buffer = consumers.getBuffer(class_1921.method_23580(texture));
        class_4587.class_4665 matrix = matrices.method_23760();
        int alpha = Math.max(0, Math.min(255, Math.round(255f * opacity)));
        faceQuad(buffer, matrix, x, y, size, -0.020f, 8f / 64f, 8f / 64f, 16f / 64f, 16f / 64f, alpha);
        faceQuad(buffer, matrix, x, y, size, -0.040f, 40f / 64f, 8f / 64f, 48f / 64f, 16f / 64f, alpha);
    }

    /**
     * A matching player-list entry from method_1562().method_2871 is tried first. Otherwise a
     * profile is built from the entry's id and name, with a "textures" property that carries the
     * signature only when one is present. Any throwable falls back to class_1068.method_4648
     * chosen by player id.
     */
    private static class_2960 skinTexture(class_310 client, LeaderboardSnapshotPayload.Entry entry) {
        class_640 online = client.method_1562() == null ? null : client.method_1562().method_2871(entry.playerId());
        if (online != null) {
            return online.method_52810().comp_1626();
        }
        try {
            GameProfile profile = new GameProfile(entry.playerId(), entry.name());
            if (!entry.textureValue().isBlank()) {
                Property textures = entry.textureSignature().isBlank()
                        ? new Property("textures", entry.textureValue())
                        : new Property("textures", entry.textureValue(), entry.textureSignature());
                profile.getProperties().put("textures", textures);
            }
            return client.method_1582().method_52862(profile).comp_1626();
        } catch (Throwable ignored) {
            return class_1068.method_4648(entry.playerId()).comp_1626();
        }
    }

    /**
     * Corners go top-left, bottom-left, bottom-right, top-right, with (u1,v1) at top-left.
     * glyphQuad uses the same order.
     */
    private static void faceQuad(class_4588 buffer, class_4587.class_4665 matrix, float x, float y, float size, float z, float u1, float v1, float u2, float v2, int alpha) {
        headVertex(buffer, matrix, x, y, z, u1, v1, alpha);
        headVertex(buffer, matrix, x, y + size, z, u1, v2, alpha);
        headVertex(buffer, matrix, x + size, y + size, z, u2, v2, alpha);
        headVertex(buffer, matrix, x + size, y, z, u2, v1, alpha);
    }

    /**
     * White vertex color leaves the skin untinted, so only alpha changes. The overlay, light and
     * normal values match glyphVertex.
     */
    private static void headVertex(class_4588 buffer, class_4587.class_4665 matrix, float x, float y, float z, float u, float v, int alpha) {
        buffer.method_56824(matrix, x, y, z).method_1336(255, 255, 255, alpha).method_22913(u, v).method_22922(class_4608.field_21444)
                .method_60803(15728880).method_60831(matrix, 0f, 0f, -1f);
    }

    /**
     * Maps the crosshair hit to panel pixels. The hit must be on the facing side of a block whose
     * panel has the same origin and size. y is measured down from the top. With height 2 and a
     * vertical hit at 1.5, y = (2-0.075-1.5)/0.0125 = 34, which is row (34-15)/10 = 1, the second
     * visible row.
     */
    private static HoverState hoverState(class_310 client, LeaderboardPanel panel, int panelPixelWidth, int panelPixelHeight, int visibleRows) {
        if (!(client.field_1765 instanceof class_3965 hit) || hit.method_17780() != panel.facing()) return HoverState.NONE;
        LeaderboardPanel hitPanel = LeaderboardPanel.find(client.field_1687, hit.method_17777());
        if (hitPanel == null || !hitPanel.origin().equals(panel.origin()) || hitPanel.width() != panel.width() || hitPanel.height() != panel.height()) return HoverState.NONE;

        double x = (panel.screenHorizontalCoordinate(hit.method_17784()) - SCREEN_MARGIN) / TEXT_SCALE;
        double y = (panel.height() - SCREEN_MARGIN - panel.verticalCoordinate(hit.method_17784())) / TEXT_SCALE;
        if (x < 0 || x > panelPixelWidth || y < 0 || y > panelPixelHeight) return HoverState.NONE;
        // The footer band has no row. The previous arrow counts within 16 pixels of the left edge,
        // and next within 16 of the right.
        if (y >= panelPixelHeight - FOOTER_HEIGHT) return new HoverState(-1, x <= GLYPH_SIZE * 2.0, x >= panelPixelWidth - GLYPH_SIZE * 2.0);
        if (y >= HEADER_HEIGHT && y < HEADER_HEIGHT + visibleRows * ROW_HEIGHT) {
            return new HoverState((int) ((y - HEADER_HEIGHT) / ROW_HEIGHT), false, false);
        }
        return HoverState.NONE;
    }

    /**
     * LONGEST_ALIVE values are divided by 20 to get seconds and shown as m:ss, or h:mm:ss once an
     * hour is reached. 1500 gives 1:15, and 75000 gives 1:02:30. Other categories print the raw
     * number.
     */
    private static String formatValue(LeaderboardSnapshotPayload.Entry entry, LeaderboardCategory category) {
        long value = ClientLeaderboardState.value(entry, category);
        if (category != LeaderboardCategory.LONGEST_ALIVE) return Long.toString(value);
        long seconds = value / 20L;
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long remainingSeconds = seconds % 60L;
        return hours > 0
                ? String.format(java.util.Locale.ROOT, "%d:%02d:%02d", hours, minutes, remainingSeconds)
                : String.format(java.util.Locale.ROOT, "%d:%02d", minutes, remainingSeconds);
    }

    /**
     * Characters outside 32 to 126 become '?'. A glyph's cell column is code&15 and its row is
     * code>>4, so 'A' (65) uses column 1, row 4, with u 1/16 to 2/16 and v 4/16 to 5/16. Spaces
     * advance the cursor without a quad, and every character advances 8 pixels, which matches
     * textWidth.
     */
    private static void draw(String text, float x, float y, int color, float opacity, class_4587 matrices, class_4597 consumers) {
        if (text == null || text.isEmpty() || opacity <= 0.001f) return;
        class_4588 buffer = consumers.getBuffer(class_1921.method_23580(FONT_TEXTURE));
        class_4587.class_4665 matrix = matrices.method_23760();
        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;
        int alpha = Math.max(0, Math.min(255, Math.round((color >>> 24) * opacity)));
        float cursor = x;
        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            int code = character >= 32 && character <= '~' ? character : '?';
            if (code != ' ') {
                int glyphX = code & 15;
                int glyphY = code >> 4;
                float u1 = glyphX / 16f;
                float v1 = glyphY / 16f;
                float u2 = (glyphX + 1) / 16f;
                float v2 = (glyphY + 1) / 16f;
                glyphQuad(buffer, matrix, cursor, y, -0.01f, u1, v1, u2, v2, red, green, blue, alpha);
            }
            cursor += GLYPH_SIZE;
        }
    }

    private static void glyphQuad(class_4588 buffer, class_4587.class_4665 matrix, float x, float y, float z, float u1, float v1, float u2, float v2, int red, int green, int blue, int alpha) {
        glyphVertex(buffer, matrix, x, y, z, u1, v1, red, green, blue, alpha);
        glyphVertex(buffer, matrix, x, y + GLYPH_SIZE, z, u1, v2, red, green, blue, alpha);
        glyphVertex(buffer, matrix, x + GLYPH_SIZE, y + GLYPH_SIZE, z, u2, v2, red, green, blue, alpha);
        glyphVertex(buffer, matrix, x + GLYPH_SIZE, y, z, u2, v1, red, green, blue, alpha);
    }

    private static void glyphVertex(class_4588 buffer, class_4587.class_4665 matrix, float x, float y, float z, float u, float v, int red, int green, int blue, int alpha) {
        buffer.method_56824(matrix, x, y, z).method_1336(red, green, blue, alpha).method_22913(u, v).method_22922(class_4608.field_21444)
                .method_60803(15728880).method_60831(matrix, 0f, 0f, -1f);
    }

    /**
     * Width is exactly 8 pixels per character. Null counts as 0.
     */
    private static int textWidth(String text) {
        return text == null ? 0 : text.length() * GLYPH_SIZE;
    }

    /**
     * Null or blank text becomes "Unknown". Text that is too wide keeps floor(max/8)-3 characters
     * plus "...": a 40-pixel limit keeps 2 characters, 40 pixels in all.
     */
    private static String trim(String text, int maximumPixels) {
        if (text == null || text.isBlank()) return "Unknown";
        if (textWidth(text) <= maximumPixels) return text;
        String suffix = "...";
        int allowedCharacters = Math.max(0, maximumPixels / GLYPH_SIZE - suffix.length());
        return text.substring(0, Math.min(text.length(), allowedCharacters)) + suffix;
    }

    /**
     * Computes 3t²-2t³ on t clamped to 0..1. 0.5 stays 0.5, and 0.25 becomes 0.15625.
     */
    private static float smoothStep(float value) {
        float clamped = Math.max(0f, Math.min(1f, value));
        return clamped * clamped * (3f - 2f * clamped);
    }

    @Override
    public boolean method_3563(LeaderboardBlockEntity screen) {
        return true;
    }

    /**
     * Returns 64, the same figure as MAX_DISTANCE.
     */
    public int method_33893() {
        return 64;
    }

    /**
     * row is a visible-row index or -1. previous and next mark the footer arrows.
     */
    private record HoverState(int row, boolean previous, boolean next) {
        private static final HoverState NONE = new HoverState(-1, false, false);
    }

    /**
     * Per-panel memory of the shown category, used to detect a change and time the slide between
     * the old and new lists.
     */
    private static final class CategoryAnimation {
        private LeaderboardCategory current;
        private LeaderboardCategory previous;
        private int currentScrollOffset;
        private int previousScrollOffset;
        /**
         * +1 when the new category is current.cycle(1), and -1 for any other change.
         */
        private int direction = 1;
        private long startedNanos;

        private CategoryAnimation(LeaderboardCategory category, int scrollOffset) {
            this.current = category;
            this.currentScrollOffset = scrollOffset;
        }

        /**
         * Only a category change starts a transition. Scroll changes within one category are just
         * stored. A change in mid-slide makes the then-current category the outgoing one and
         * restarts the timer.
         */
        private void update(LeaderboardCategory category, int scrollOffset) {
            if (category != current) {
                previous = current;
                previousScrollOffset = currentScrollOffset;
                direction = current.cycle(1) == category ? 1 : -1;
                current = category;
                startedNanos = System.nanoTime();
            }
            currentScrollOffset = scrollOffset;
        }

        /**
         * Elapsed time over 260 ms, capped at 1, so 130 ms gives 0.5.
         */
        private float progress() {
            if (previous == null) return 1f;
            return Math.min(1f, (System.nanoTime() - startedNanos) / (float) CATEGORY_TRANSITION_NANOS);
        }

        private void finish() {
            previous = null;
        }
    }
}
