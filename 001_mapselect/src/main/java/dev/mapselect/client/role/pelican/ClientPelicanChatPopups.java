/*
 * Shows server-sent chat popups as animated cards on the client HUD and lets the player dismiss
 * them with a close button. Payloads feed apply, which edits the shared insertion-ordered POPUPS
 * map and bumps layoutRevision. Each frame, layoutCards turns every card's normalized anchor into
 * pixel bounds, reusing a cached layout unless something changed. renderCards draws cards in map
 * order, so later cards sit on higher layers, and handleInteractiveClick checks them in reverse so
 * the topmost card wins. tick plays a delayed second error tone and clears everything once the
 * player or network connection is gone.
 */
package dev.mapselect.client.role.pelican;

import dev.mapselect.network.role.pelican.PelicanChatPopupDismissPayload;
import dev.mapselect.network.role.pelican.PelicanChatPopupPayload;

import io.github.galrinia.glib.api.client.ui.GlibUi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1068;
import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_408;
import net.minecraft.class_5481;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_9779;

public final class ClientPelicanChatPopups {
    /**
     * ARGB colours; each is re-alpha'd through GlibUi.withAlpha so it fades in with the open
     * animation.
     */
    private static final int PANEL = 0xF410151D;
    private static final int SURFACE = 0xE61A212B;
    private static final int SURFACE_HOVER = 0xF1242E3A;

    private static final int LINE = 0x70424C5B;

    private static final int ACCENT = 0xFF4CDB8A;
    /**
     * Duration of the scale and fade-in, measured from openedAtMillis.
     */
    private static final int OPEN_MILLIS = 260;
    /**
     * Typing starts this long after opening and then reveals one code point per
     * TYPEWRITER_CHAR_MILLIS.
     */
    private static final int TYPEWRITER_DELAY_MILLIS = 110;
    private static final int TYPEWRITER_CHAR_MILLIS = 28;
    private static final int DODGE_MOVE_MILLIS = 460;
    /**
     * Probability that a close click moves the card instead of dismissing it.
     */
    private static final float CLOSE_DODGE_CHANCE = 0.35F;
    /**
     * Measured in normalized anchor units, where 0 to 1 spans the free space on each axis.
     */
    private static final float MIN_DODGE_DISTANCE = 0.28F;
    private static final int HEAD_SIZE = 20;
    private static final int MIN_CARD_WIDTH = 158;
    private static final int MAX_CARD_WIDTH = 340;
    private static final int MIN_CARD_HEIGHT = 64;
    /**
     * Z offset per stacking slot; the nth card drawn is pushed n times this far forward.
     */
    private static final float CARD_LAYER_DEPTH = 100.0F;
    /**
     * Insertion order is the stacking order; re-putting an existing key keeps its slot.
     */
    private static final Map<UUID, PopupCard> POPUPS = new LinkedHashMap<>();
    /**
     * Layout cache, valid only while the revision and screen size match the three fields below.
     */
    private static Map<UUID, CardBounds> cachedLayout = Map.of();
    /**
     * Bumped on every change to POPUPS or a card's motion so the cached layout is rebuilt.
     */
    private static int layoutRevision;
    private static int cachedLayoutRevision = -1;
    private static int cachedLayoutWidth = -1;
    private static int cachedLayoutHeight = -1;
    // Ticks until the second error tone plays; -1 when none is pending.
    private static int delayedErrorToneTicks = -1;

    private ClientPelicanChatPopups() {
    }

    /**
     * The receiver hands apply to client.execute so POPUPS is changed on the client thread, where
     * tick and HUD rendering also read it; no locking is used.
     */
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(PelicanChatPopupPayload.ID, (payload, context) ->
                context.client().execute(() -> apply(context.client(), payload)));
        ClientTickEvents.END_CLIENT_TICK.register(ClientPelicanChatPopups::tick);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(ClientPelicanChatPopups::clearAll));
        HudRenderCallback.EVENT.register(ClientPelicanChatPopups::renderHud);
    }

    /**
     * ADD on an existing id keeps its open time and position so re-sent popups neither replay the
     * animation nor jump; REMOVE drops one card and CLEAR drops every card of the given pelicanId.
     */
    private static void apply(class_310 client, PelicanChatPopupPayload payload) {
        if (client == null || payload == null) {
            return;
        }
        switch (payload.action()) {
            case ADD -> {
                PopupCard existing = POPUPS.get(payload.popupId());
                boolean fresh = existing == null;
                // For a fresh card, start and target use the same salts, so both are the same
                // point derived from the popup id; with moveStartedAtMillis 0 it counts as not
                // moving.
                POPUPS.put(payload.popupId(), new PopupCard(payload.popupId(), payload.pelicanId(), payload.senderId(), payload.senderName(), payload.message(), payload.canClose(),
                        fresh ? class_156.method_658() : existing.openedAtMillis(),
                        fresh ? randomCoordinate(payload.popupId(), 0x51A7E2D4L) : existing.moveStartX(),
                        fresh ? randomCoordinate(payload.popupId(), 0x2C4B91F7L) : existing.moveStartY(),
                        fresh ? randomCoordinate(payload.popupId(), 0x51A7E2D4L) : existing.moveTargetX(),
                        fresh ? randomCoordinate(payload.popupId(), 0x2C4B91F7L) : existing.moveTargetY(),
                        fresh ? 0L : existing.moveStartedAtMillis()));
                if (fresh) {
                    playErrorSound(client);
                }
            }
            case REMOVE -> POPUPS.remove(payload.popupId());
            case CLEAR -> POPUPS.entrySet().removeIf(entry -> entry.getValue().pelicanId().equals(payload.pelicanId()));
        }
        // Always invalidates the layout cache, even when a REMOVE found nothing.
        layoutRevision++;
    }

    /**
     * Popups belong to a connection, so a missing player or network handler wipes them.
     */
    private static void tick(class_310 client) {
        if (client == null || client.field_1724 == null || client.method_1562() == null) {
            clearAll();
            return;
        }
        // Countdown set by playErrorSound: 2 becomes 1, then 0 on the next tick, and the third
        // tick plays the tone and resets to -1.
        if (delayedErrorToneTicks == 0) {
            delayedErrorToneTicks = -1;
            if (client.method_1483() != null) {
                client.method_1483().method_4873(class_1109.method_4757(class_3417.field_14622.comp_349(), 0.72F, 0.72F));
            }
        } else if (delayedErrorToneTicks > 0) {
            delayedErrorToneTicks--;
        }
    }

    /**
     * Plays one sound now and schedules the second tone for tick to play a few ticks later; a new
     * popup arriving meanwhile restarts the countdown.
     */
    private static void playErrorSound(class_310 client) {
        if (client.method_1483() == null) {
            return;
        }
        client.method_1483().method_4873(class_1109.method_4757(class_3417.field_18311.comp_349(), 0.56F, 0.9F));
        delayedErrorToneTicks = 2;
    }

    /**
     * Skips the passive draw while a class_408 or PelicanPopupInteractionScreen is open;
     * renderOverChat draws the interactive version when the screen is a class_408.
     */
    private static void renderHud(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || POPUPS.isEmpty()
                || client.field_1755 instanceof class_408
                || client.field_1755 instanceof PelicanPopupInteractionScreen) {
            return;
        }
        // Mouse at -1,-1 with interactive false means no close button is drawn as hovered.
        renderCards(context, client, -1, -1, false);
    }

    /** Whether any popup card is shown. */
    public static boolean hasPopups() {
        return !POPUPS.isEmpty();
    }

    public static void renderOverChat(class_332 context, int mouseX, int mouseY) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || POPUPS.isEmpty() || !(client.field_1755 instanceof class_408)) {
            return;
        }
        renderInteractive(context, mouseX, mouseY);
    }

    public static boolean handleChatClick(double mouseX, double mouseY, int button) {
        class_310 client = class_310.method_1551();
        if (client == null || !(client.field_1755 instanceof class_408)) {
            return false;
        }
        return handleInteractiveClick(mouseX, mouseY, button);
    }

    public static void renderInteractive(class_332 context, int mouseX, int mouseY) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || POPUPS.isEmpty()) {
            return;
        }
        renderCards(context, client, mouseX, mouseY, true);
    }

    /**
     * Only left clicks count; the last card in POPUPS is tested first since it is drawn on top.
     */
    public static boolean handleInteractiveClick(double mouseX, double mouseY, int button) {
        class_310 client = class_310.method_1551();
        if (button != 0 || client == null || client.field_1724 == null || client.field_1772 == null || POPUPS.isEmpty()) {
            return false;
        }
        List<PopupCard> cards = new ArrayList<>(POPUPS.values());
        Map<UUID, CardBounds> layout = layoutCards(client, client.method_22683().method_4486(), client.method_22683().method_4502());
        for (int index = cards.size() - 1; index >= 0; index--) {
            PopupCard card = cards.get(index);
            CardBounds bounds = layout.get(card.popupId());
            if (bounds == null || !bounds.contains(mouseX, mouseY)) {
                continue;
            }

            // A click on the close area either dodges or sends the dismissal; the card itself
            // stays until a payload removes it.
            if (card.canClose() && bounds.closeContains(mouseX, mouseY) && ClientPlayNetworking.canSend(PelicanChatPopupDismissPayload.ID)) {
                if (tryDodgeClose(card)) {
                    return true;
                }
                ClientPlayNetworking.send(new PelicanChatPopupDismissPayload(card.popupId()));
                return true;
            }
            // A click on a card outside its close area is not consumed, and cards underneath are
            // not tested.
            return false;
        }
        return false;
    }

    // Sometimes moves the card away instead of letting the close button work.
    private static boolean tryDodgeClose(PopupCard card) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        if (random.nextFloat() >= CLOSE_DODGE_CHANCE) {
            return false;
        }

        long now = class_156.method_658();
        float currentX = card.anchorX(now);
        float currentY = card.anchorY(now);
        float targetX = currentX;
        float targetY = currentY;
        for (int attempt = 0; attempt < 8; attempt++) {
            targetX = randomCoordinate(random);
            targetY = randomCoordinate(random);
            float deltaX = targetX - currentX;
            float deltaY = targetY - currentY;
            if (deltaX * deltaX + deltaY * deltaY >= MIN_DODGE_DISTANCE * MIN_DODGE_DISTANCE) {
                break;
            }
        }

        // Returns true so the click is consumed without sending a dismissal.
        POPUPS.put(card.popupId(), card.moveTo(targetX, targetY, now));
        layoutRevision++;
        return true;
    }

    /**
     * Iterates POPUPS rather than the layout map, because the copied layout map does not keep
     * insertion order.
     */
    private static void renderCards(class_332 context, class_310 client, double mouseX, double mouseY, boolean interactive) {
        if (client.field_1772 == null || POPUPS.isEmpty()) {
            return;
        }
        Map<UUID, CardBounds> layout = layoutCards(client, context.method_51421(), context.method_51443());
        int layer = 0;
        for (PopupCard card : POPUPS.values()) {
            CardBounds bounds = layout.get(card.popupId());
            if (bounds == null) {
                continue;
            }
            boolean closeHovered = interactive && card.canClose() && bounds.closeContains(mouseX, mouseY);
            context.method_51452();

            renderCard(context, client, card, bounds, closeHovered, layer++ * CARD_LAYER_DEPTH);
        }
    }

    /**
     * Sizing comes from the layout; this adds the open animation, whose progress reaches 1 after
     * 260 ms and drives both scale (0.82 up to 1.0) and alpha (0 up to 255).
     */
    private static void renderCard(class_332 context, class_310 client, PopupCard card, CardBounds bounds, boolean closeHovered, float layerDepth) {
        long elapsed = Math.max(0L, class_156.method_658() - card.openedAtMillis());
        float rawProgress = class_3532.method_15363(elapsed / (float) OPEN_MILLIS, 0.0F, 1.0F);
        float progress = GlibUi.easeOutCubic(rawProgress);
        float scale = 0.82F + 0.18F * progress;
        int x = bounds.x();
        int y = bounds.y();
        int alpha = Math.max(0, Math.min(255, Math.round(progress * 255.0F)));
        float centerX = x + bounds.width() / 2.0F;
        float centerY = y + bounds.height() / 2.0F;
        // Region covers the card grown by 2 on the top and left, and far enough right and down to
        // include the dark rectangle offset by 4,5; it is ended after the card is drawn.
        context.method_44379(Math.max(0, x - 2), Math.max(0, y - 2),
                Math.min(context.method_51421(), x + bounds.width() + 6),
                Math.min(context.method_51443(), y + bounds.height() + 7));
        context.method_51448().method_22903();
        // Translate to the centre, scale, then translate back so the card grows about its centre
        // at its layer depth.
        context.method_51448().method_46416(centerX, centerY, layerDepth);
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_51448().method_46416(-centerX, -centerY, 0.0F);

        context.method_25294(x + 4, y + 5, x + bounds.width() + 4, y + bounds.height() + 5, GlibUi.withAlpha(0x80000000, alpha));
        GlibUi.drawPanel(context, x, y, bounds.width(), bounds.height(), GlibUi.withAlpha(PANEL, alpha), GlibUi.withAlpha(LINE, alpha));
        context.method_25294(x, y, x + bounds.width(), y + 3, GlibUi.withAlpha(ACCENT, alpha));

        drawHead(context, client, card.senderId(), x + 9, y + 9);
        context.method_27535(client.field_1772, class_2561.method_43470(card.senderName()), x + 36, y + 15, GlibUi.withAlpha(ACCENT, alpha));
        if (card.canClose()) {
            int closeLeft = x + bounds.width() - 25;
            if (closeHovered) {
                context.method_25294(closeLeft, y + 6, x + bounds.width() - 5, y + 25, GlibUi.withAlpha(SURFACE_HOVER, alpha));
            }
            context.method_27534(client.field_1772, class_2561.method_43470("X"), x + bounds.width() - 15, y + 11, GlibUi.withAlpha(closeHovered ? ACCENT : 0xFFFFFFFF, alpha));
        }
        // The message area starts 37 px below the card top, under the 20 px head and the sender
        // name.
        int messageTop = y + 37;
        context.method_25294(x + 8, messageTop - 3, x + bounds.width() - 8, y + bounds.height() - 8, GlibUi.withAlpha(SURFACE, alpha));
        context.method_25294(x + 8, messageTop - 3, x + 11, y + bounds.height() - 8, GlibUi.withAlpha(ACCENT, alpha));
        String visibleMessage = visiblePrefix(card.message(), elapsed);
        // Wraps at width minus 30, the same width preferredBounds used to count lines, so the card
        // height fits the text.
        List<class_5481> lines = client.field_1772.method_1728(class_2561.method_43470(visibleMessage), Math.max(20, bounds.width() - 30));
        // Rows of 10 px that fit below messageTop less a 10 px bottom margin; a 64 px card gives
        // (64 - 37 - 10) / 10 = 1 row, an 80 px card 3 rows.
        int maxLines = Math.max(1, (bounds.height() - (messageTop - y) - 10) / 10);
        for (int line = 0; line < Math.min(maxLines, lines.size()); line++) {
            context.method_35720(client.field_1772, lines.get(line), x + 17, messageTop + line * 10, GlibUi.withAlpha(0xFFFFFFFF, alpha));
        }
        // Undoes the transform from the start of this method and closes the clipped region it
        // opened.
        context.method_51448().method_22909();
        context.method_44380();
        context.method_51452();
    }

    private static void drawHead(class_332 context, class_310 client, UUID playerId, int x, int y) {
        if (playerId == null) {
            return;
        }
        // Starts from a texture derived from the UUID alone and replaces it with the player list
        // entry's texture when that player is known to the connection.
        class_2960 texture = class_1068.method_4648(playerId).comp_1626();
        class_634 network = client.method_1562();
        if (network != null) {
            class_640 entry = network.method_2871(playerId);
            if (entry != null) {
                texture = entry.method_52810().comp_1626();
            }
        }
        context.method_25294(x - 1, y - 1, x + HEAD_SIZE + 1, y + HEAD_SIZE + 1, 0xFF315A43);
        // Draws two 8x8 regions of the 64x64 texture, at u 8 and u 40, at the same spot, scaled up
        // to HEAD_SIZE.
        context.method_25293(texture, x, y, HEAD_SIZE, HEAD_SIZE, 8.0F, 8.0F, 8, 8, 64, 64);
        context.method_25293(texture, x, y, HEAD_SIZE, HEAD_SIZE, 40.0F, 8.0F, 8, 8, 64, 64);
    }

    /**
     * Width grows with the square root of the message length: 100 code points give 158 + 110 =
     * 268, and about 274 or more hit the 182 cap, reaching 340; the header width wins when the
     * name is long.
     */
    private static CardBounds preferredBounds(class_310 client, PopupCard card, int screenWidth, int screenHeight, long now) {
        int screenMaxWidth = Math.max(96, screenWidth - 16);
        int maxWidth = Math.min(MAX_CARD_WIDTH, screenMaxWidth);
        int lengthWidth = MIN_CARD_WIDTH + Math.min(182, Math.round((float) Math.sqrt(Math.max(0, card.message().codePointCount(0, card.message().length()))) * 11.0F));
        int headerWidth = 48 + client.field_1772.method_1727(card.senderName()) + (card.canClose() ? 28 : 8);
        int width = clamp(Math.max(lengthWidth, headerWidth), Math.min(MIN_CARD_WIDTH, maxWidth), maxWidth);
        int lineCount = Math.max(1, client.field_1772.method_1728(class_2561.method_43470(card.message()), Math.max(20, width - 30)).size());
        int maxHeight = Math.max(MIN_CARD_HEIGHT, screenHeight - 16);
        // 50 px of header and padding plus 10 per line, at least 64, so one line gives 64 and
        // three give 80.
        int height = clamp(50 + lineCount * 10, MIN_CARD_HEIGHT, maxHeight);
        int availableX = Math.max(0, screenWidth - width - 16);
        int availableY = Math.max(0, screenHeight - height - 34);
        // Anchors scale the free space, leaving 8 px margins; on a 480 px wide screen a 268 px
        // card has 196 px free, so anchor 0.5 puts x at 8 + 98 = 106.
        int x = 8 + Math.round(card.anchorX(now) * availableX);
        int y = 8 + Math.round(card.anchorY(now) * availableY);
        return new CardBounds(x, y, width, height);
    }

    /**
     * While any card is mid-dodge the layout is recomputed each call and not cached, since
     * positions change every frame.
     */
    private static Map<UUID, CardBounds> layoutCards(class_310 client, int screenWidth, int screenHeight) {
        long now = class_156.method_658();
        boolean moving = POPUPS.values().stream().anyMatch(card -> card.isMoving(now));
        if (!moving && cachedLayoutRevision == layoutRevision && cachedLayoutWidth == screenWidth && cachedLayoutHeight == screenHeight) {
            return cachedLayout;
        }
        Map<UUID, CardBounds> layout = new LinkedHashMap<>();
        for (PopupCard card : POPUPS.values()) {
            layout.put(card.popupId(), preferredBounds(client, card, screenWidth, screenHeight, now));
        }
        Map<UUID, CardBounds> result = Map.copyOf(layout);
        if (!moving) {
            cachedLayout = result;
            cachedLayoutRevision = layoutRevision;
            cachedLayoutWidth = screenWidth;
            cachedLayoutHeight = screenHeight;
        }
        return result;
    }

    /**
     * Counts code points so surrogate pairs are never split: 390 ms after opening, (390 - 110) /
     * 28 = 10 code points show.
     */
    private static String visiblePrefix(String message, long elapsedMillis) {
        if (message == null || message.isEmpty()) {
            return "";
        }
        long typingMillis = Math.max(0L, elapsedMillis - TYPEWRITER_DELAY_MILLIS);
        int totalCodePoints = message.codePointCount(0, message.length());
        int visibleCodePoints = Math.min(totalCodePoints, (int) Math.min(Integer.MAX_VALUE, typingMillis / TYPEWRITER_CHAR_MILLIS));
        if (visibleCodePoints >= totalCodePoints) {
            return message;
        }
        int endIndex = message.offsetByCodePoints(0, Math.max(0, visibleCodePoints));
        return message.substring(0, endIndex);
    }

    /**
     * Seeds a fresh Random from the popup id and a salt, so the same id and salt always give the
     * same coordinate, kept within 0.03 to 0.97.
     */
    private static float randomCoordinate(UUID popupId, long salt) {
        if (popupId == null) {
            return 0.5F;
        }
        java.util.Random random = new java.util.Random(popupId.getMostSignificantBits() ^ Long.rotateLeft(popupId.getLeastSignificantBits(), 23) ^ salt);
        return 0.03F + random.nextFloat() * 0.94F;
    }

    private static float randomCoordinate(Random random) {
        return 0.03F + random.nextFloat() * 0.94F;
    }

    /**
     * Smoothstep easing: progress 0.25 becomes 0.0625 * 2.5 = 0.15625, and progress past 1 is
     * clamped, so finished moves rest exactly on the target.
     */
    private static float smoothLerp(float start, float end, float progress) {
        float clamped = class_3532.method_15363(progress, 0.0F, 1.0F);
        float eased = clamped * clamped * (3.0F - 2.0F * clamped);
        return class_3532.method_16439(eased, start, end);
    }

    /**
     * Unlike Math.max/min nesting, an inverted range yields max, which lets a card narrower than
     * MIN_CARD_WIDTH fit a tiny screen.
     */
    private static int clamp(int value, int min, int max) {
        if (max < min) {
            return max;
        }
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Also cancels a pending second tone so it does not play after a disconnect.
     */
    public static void clearAll() {
        POPUPS.clear();
        layoutRevision++;
        delayedErrorToneTicks = -1;
    }

    /**
     * Anchors are fractions of the free screen space; moveStartedAtMillis 0 marks a card that has
     * never dodged and rests at its target.
     */
    private record PopupCard(UUID popupId, UUID pelicanId, UUID senderId, String senderName, String message, boolean canClose, long openedAtMillis,
                             float moveStartX, float moveStartY, float moveTargetX, float moveTargetY, long moveStartedAtMillis) {
        private float anchorX(long now) {
            return smoothLerp(moveStartX, moveTargetX, moveProgress(now));
        }

        private float anchorY(long now) {
            return smoothLerp(moveStartY, moveTargetY, moveProgress(now));
        }

        private boolean isMoving(long now) {
            return moveStartedAtMillis > 0L && now - moveStartedAtMillis < DODGE_MOVE_MILLIS;
        }

        /**
         * Not clamped here; values above 1 after DODGE_MOVE_MILLIS are clamped by smoothLerp.
         */
        private float moveProgress(long now) {
            if (moveStartedAtMillis <= 0L) {
                return 1.0F;
            }
            return (now - moveStartedAtMillis) / (float) DODGE_MOVE_MILLIS;
        }

        /**
         * Starts the new move from the current animated point, so a dodge during another dodge
         * continues without a jump.
         */
        private PopupCard moveTo(float targetX, float targetY, long now) {
            return new PopupCard(popupId, pelicanId, senderId, senderName, message, canClose, openedAtMillis,
                    anchorX(now), anchorY(now), targetX, targetY, now);
        }
    }

    private record CardBounds(int x, int y, int width, int height) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }

        /**
         * Must match the hover rectangle drawn in renderCard: 20 px wide ending 5 px from the
         * right edge, rows 6 to 25.
         */
        private boolean closeContains(double mouseX, double mouseY) {
            return mouseX >= x + width - 25 && mouseX < x + width - 5 && mouseY >= y + 6 && mouseY < y + 25;
        }
    }
}
