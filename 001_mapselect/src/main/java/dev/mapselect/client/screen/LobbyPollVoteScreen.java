/*
 * Shows a lobby poll from a LobbyPollStatusPayload as a panel that slides in from the right edge,
 * with a tab on its left. Yes and No send a LobbyPollVotePayload. The tab, the X and any click
 * outside the panel ask ClientLobbyPollState to minimize. ClientLobbyPollState then calls
 * beginMinimize, which slides the panel back off screen. When that slide ends, render calls
 * ClientLobbyPollState.finishMinimize. refresh swaps in a newer status payload, which the next
 * frame draws.
 */
package dev.mapselect.client.screen;

import dev.mapselect.client.poll.ClientLobbyPollState;
import dev.mapselect.network.poll.LobbyPollStatusPayload;
import dev.mapselect.network.poll.LobbyPollVotePayload;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

public final class LobbyPollVoteScreen extends class_437 {

    private static final int PANEL_W = 226;
    private static final int PANEL_H = 124;
    private static final int TAB_W = 18;
    private static final int TAB_H = 42;

    private LobbyPollStatusPayload payload;
    private final long openedAtMs = class_156.method_658();
    /**
     * Integer.MIN_VALUE in slideFromX and slideToX marks "no slide started yet". In that state
     * currentSlideX places the panel just past the right edge.
     */
    private int slideFromX = Integer.MIN_VALUE;
    private int slideToX = Integer.MIN_VALUE;
    private long slideStartedAtMs = openedAtMs;
    private boolean minimizing;
    /**
     * Set once the minimize slide has finished. After that, method_25419 uses the inherited close
     * instead of asking to minimize again.
     */
    private boolean minimizeFinished;

    public LobbyPollVoteScreen(LobbyPollStatusPayload payload) {
        super(class_2561.method_43470("Lobby Poll"));
        this.payload = payload;
    }

    public void refresh(LobbyPollStatusPayload payload) {
        this.payload = payload;
    }

    public void beginMinimize() {
        // Repeated requests are ignored, so a slide already running is not restarted from a new
        // origin.
        if (minimizeFinished || minimizing) return;
        minimizing = true;
        slideFromX = currentSlideX();
        // Slide far enough right that the tab also leaves the screen.
        slideToX = this.field_22789 + 18 + TAB_W;
        slideStartedAtMs = class_156.method_658();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);

        int x = panelX();
        int y = panelY();
        // The panel is drawn only while part of it is on screen. The tab is drawn regardless, so
        // it stays reachable.
        if (x < this.field_22789) {
            context.method_25294(x, y, x + PANEL_W, y + PANEL_H, 0xEE151B24);
            context.method_49601(x, y, PANEL_W, PANEL_H, 0xAAE7EEF8);

            context.method_27535(this.field_22793, class_2561.method_43470("Lobby Poll").method_27695(class_124.field_1065, class_124.field_1067), x + 12, y + 10, 0xFFFFD57A);
            context.method_27535(this.field_22793, class_2561.method_43470(timeLabel()).method_27692(class_124.field_1080), x + PANEL_W - 12 - this.field_22793.method_1727(timeLabel()), y + 10, 0xFF9EACB9);

            List<class_5481> titleLines = this.field_22793.method_1728(class_2561.method_43470(payload.title()), 202);
            // A title wrapped at 202 pixels shows at most 3 lines, 11 pixels apart; any further
            // lines are not drawn.
            for (int i = 0; i < Math.min(3, titleLines.size()); i++) {
                context.method_35720(this.field_22793, titleLines.get(i), x + 12, y + 28 + i * 11, 0xFFFFFFFF);
            }

            context.method_27535(this.field_22793, class_2561.method_43470(payload.yesVotes() + " yes").method_27692(class_124.field_1060), x + 12, y + 68, 0xFF62D66E);
            context.method_27535(this.field_22793, class_2561.method_43470(payload.noVotes() + " no").method_27692(class_124.field_1061), x + 88, y + 68, 0xFFFF6B6B);
            // Shows a strict majority of playerCount. For example, 5 players need 3 and 4 players
            // also need 3.
            context.method_27535(this.field_22793, class_2561.method_43470("Needs " + (payload.playerCount() / 2 + 1)).method_27692(class_124.field_1080), x + 142, y + 68, 0xFF9EACB9);

            drawButton(context, "Yes", yesX(), buttonY(), 78, mouseX, mouseY, 0xFF2F7D42);
            drawButton(context, "No", noX(), buttonY(), 78, mouseX, mouseY, 0xFF81343C);
            drawButton(context, "X", x + PANEL_W - 28, y + PANEL_H - 28, 18, mouseX, mouseY, 0xFF3C4652);
        }

        drawSlideTab(context, mouseX, mouseY);
        // The slide's end is checked after the frame is drawn, so the last off-screen position is
        // rendered before control passes to finishMinimize.
        if (minimizing && slideDone()) {
            minimizeFinished = true;
            ClientLobbyPollState.finishMinimize(class_310.method_1551(), this);
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Clicks with any button other than 0 go straight to the inherited handler.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        int x = panelX();
        int y = panelY();
        // Hit tests run in order: tab, Yes, No, X, and finally anything outside the panel. The tab
        // lies outside the panel, so it must be tested before the outside-click case.
        if (inside(mouseX, mouseY, tabX(), tabY(), TAB_W, TAB_H)) {
            ClientLobbyPollState.minimizeVoteScreen(class_310.method_1551());
            return true;
        }
        if (inside(mouseX, mouseY, yesX(), buttonY(), 78, 20)) {
            sendVote(true);
            return true;
        }
        if (inside(mouseX, mouseY, noX(), buttonY(), 78, 20)) {
            sendVote(false);
            return true;
        }
        if (inside(mouseX, mouseY, x + PANEL_W - 28, y + PANEL_H - 28, 18, 20)) {
            ClientLobbyPollState.minimizeVoteScreen(class_310.method_1551());
            return true;
        }
        if (!inside(mouseX, mouseY, x, y, PANEL_W, PANEL_H)) {
            ClientLobbyPollState.minimizeVoteScreen(class_310.method_1551());
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25419() {
        if (minimizeFinished) {
            super.method_25419();
            return;
        }
        ClientLobbyPollState.minimizeVoteScreen(class_310.method_1551());
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private int panelX() {
        // While minimizing, the position follows only the minimize slide and is never retargeted.
        if (minimizing) return currentSlideX();
        // Example: a width of 640 targets x = 640 - 226 - 14 = 400. The first call starts from 640
        // + 18 = 658. A later change of width retargets from wherever the panel currently is.
        int target = this.field_22789 - PANEL_W - 14;
        if (slideToX != target) {
            slideFromX = slideToX == Integer.MIN_VALUE ? this.field_22789 + TAB_W : currentSlideX();
            slideToX = target;
            slideStartedAtMs = class_156.method_658();
        }
        return currentSlideX();
    }

    private int currentSlideX() {
        if (slideToX == Integer.MIN_VALUE) return this.field_22789 + TAB_W;
        // Progress runs from 0 to 1 over 220 clock units and is eased as 1 - (1-p)². At p = 0.5
        // the eased value is 0.75, so three quarters of the distance is already covered.
        float progress = Math.min(1.0F, Math.max(0.0F, (class_156.method_658() - slideStartedAtMs) / 220.0F));
        float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
        return Math.round(slideFromX + (slideToX - slideFromX) * eased);
    }

    private boolean slideDone() {
        // Uses the same 220-unit duration as currentSlideX, so the slide reports done exactly when
        // the position reaches slideToX.
        return class_156.method_658() - slideStartedAtMs >= 220L;
    }

    private int panelY() {
        return Math.max(18, this.field_22790 / 2 - PANEL_H / 2);
    }

    private int buttonY() {
        return panelY() + PANEL_H - 30;
    }

    private int yesX() {
        return panelX() + 12;
    }

    private int noX() {
        return panelX() + 98;
    }

    private String timeLabel() {
        // Rounds up to whole units of 20 ticks and never shows a negative value. Example: 21 ticks
        // gives 40/20 = 2s, and 20 ticks gives 1s.
        return Math.max(0, (payload.remainingTicks() + 19) / 20) + "s";
    }

    private void drawSlideTab(class_332 context, int mouseX, int mouseY) {
        int x = tabX();
        int y = tabY();
        boolean hovered = inside(mouseX, mouseY, x, y, TAB_W, TAB_H);
        context.method_25294(x, y, x + TAB_W, y + TAB_H, hovered ? 0xEE2D3846 : 0xDD151B24);
        context.method_49601(x, y, TAB_W, TAB_H, hovered ? 0xFFFFFFFF : 0xAAE7EEF8);
        context.method_27534(this.field_22793, class_2561.method_43470(">").method_27692(class_124.field_1067), x + TAB_W / 2, y + TAB_H / 2 - 4, 0xFFFFFFFF);
    }

    private int tabX() {
        // Clamped to 0, so a panel near the left edge can't push the tab off screen.
        return Math.max(0, panelX() - TAB_W);
    }

    private int tabY() {
        return panelY() + PANEL_H / 2 - TAB_H / 2;
    }

    private void drawButton(class_332 context, String label, int x, int y, int w, int mouseX, int mouseY, int color) {
        boolean hovered = inside(mouseX, mouseY, x, y, w, 20);
        // When not hovered, the fill keeps the button's RGB but replaces its alpha with 0xCC.
        context.method_25294(x, y, x + w, y + 20, hovered ? color : 0xCC000000 | (color & 0x00FFFFFF));
        context.method_49601(x, y, w, 20, hovered ? 0xFFFFFFFF : 0x88FFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43470(label).method_27692(class_124.field_1067), x + w / 2, y + 6, 0xFFFFFFFF);
    }

    private boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private void sendVote(boolean approve) {
        if (ClientPlayNetworking.canSend(LobbyPollVotePayload.ID)) {
            ClientPlayNetworking.send(new LobbyPollVotePayload(approve));
        }
        // The screen is minimized after either choice, even when the vote could not be sent.
        ClientLobbyPollState.minimizeVoteScreen(class_310.method_1551());
    }
}
