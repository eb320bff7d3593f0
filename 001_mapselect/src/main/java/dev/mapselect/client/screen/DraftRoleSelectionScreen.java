/*
 * Shows a role draft whose state arrives as DraftStatePayload snapshots through the constructor
 * and update(). Each snapshot replaces the shown state, rebuilds the position-indexed pick table
 * and resets localRemainingTicks. method_25393 then counts that value down by one per call, so
 * timers, the raffle animation and warning sounds keep moving between snapshots. method_25394
 * draws the header and the scrollable ledger, then one view chosen by state.phase(). Card clicks
 * and number keys both pass through canChoose() and submit(), which sends one DraftPickPayload and
 * blocks further picks until update() reports a new turn.
 */
package dev.mapselect.client.screen;

import dev.mapselect.network.game.DraftPickPayload;
import dev.mapselect.network.game.DraftStatePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Two-stage draft screen.
 *
 * <p>First a raffle shows each player's draft position, then the active player
 * picks one of three offered roles or a random one. A ledger on the left lists
 * every draft position together with its pick.</p>
 */
public final class DraftRoleSelectionScreen extends class_437 {
    /**
     * Colours are packed ARGB ints with alpha in the top byte, so 0xFF is fully opaque and lower
     * values such as PANEL's 0xF2 let the background show through slightly.
     */
    private static final int BACKGROUND = 0xFF080711;
    private static final int BACKGROUND_STRIPE = 0xFF0D0A17;
    private static final int PANEL = 0xF2161222;
    private static final int PANEL_INNER = 0xFF1C172A;
    private static final int PANEL_HOVER = 0xFF2B2340;
    private static final int PANEL_SELECTED = 0xFF44345F;
    private static final int BORDER = 0xFF665479;
    private static final int BORDER_BRIGHT = 0xFFAA8ACB;
    private static final int GOLD = 0xFFFFC857;
    private static final int TEXT = 0xFFF7F2FF;
    private static final int MUTED = 0xFFA99EB8;
    private static final int SUCCESS = 0xFF63D69A;
    private static final int DANGER = 0xFFFF6666;

    /**
     * Upper bound on ledger rows shown at once; with more players the list scrolls.
     */
    private static final int MAX_VISIBLE_PLAYERS = 10;
    /**
     * Pixel height of one ledger row including a 2 pixel gap, because each row fills only
     * LEDGER_ROW_HEIGHT - 2. It is also the unit for all ledger scroll maths.
     */
    private static final int LEDGER_ROW_HEIGHT = 32;
    private static final float LEDGER_TEXT_SCALE = 0.9F;
    /**
     * Remaining-tick value that fills the pick timer bar completely. Larger values are clamped to
     * a full bar, and seconds are derived by dividing ticks by 20.
     */
    private static final int PICK_TICKS = 200;
    /**
     * The order phase is ORDER_RAFFLE_TICKS of rolling numbers followed by ORDER_RESULT_TICKS of
     * showing the result, which adds up to ORDER_TOTAL_TICKS: 160 + 40 = 200.
     */
    private static final int ORDER_RAFFLE_TICKS = 160;
    private static final int ORDER_RESULT_TICKS = 40;
    private static final int ORDER_TOTAL_TICKS = 200;

    /**
     * Four clickable rectangles filled by layoutCards(): slots 0 to 2 hold the offered roles and
     * slot 3 holds the random option. They stay null until layoutCards() first runs.
     */
    private final Card[] roleCards = new Card[4];

    private DraftStatePayload state;
    /**
     * Picks indexed by draft position, so ledger rows can look up a pick in constant time.
     * rebuildPickIndex() recreates it for every new state.
     */
    private DraftStatePayload.PickResult[] pickByPosition = new DraftStatePayload.PickResult[0];
    /**
     * Local countdown, reset to the snapshot's remainingTicks on each update() and decremented by
     * one per method_25393 call down to zero. All timers, the raffle result and the fade are
     * derived from it.
     */
    private int localRemainingTicks;
    private int animationTicks;
    /**
     * Turn-local flags: submitted and submittedChoice lock the cards after a pick, and the other
     * booleans make one-shot focus moves and sounds happen once. update() resets them all when the
     * phase or active position changes.
     */
    private boolean submitted;
    private int submittedChoice = -1;
    /**
     * ledgerScroll is the pixel offset actually drawn; ledgerScrollTarget is where method_25393
     * eases it toward.
     */
    private float ledgerScroll;
    private float ledgerScrollTarget;
    private boolean raffleResultFocused;
    private boolean openedSoundPlayed;
    private boolean raffleResultSoundPlayed;
    /**
     * Last whole second for which the countdown beep played. Because the same second lasts for 20
     * ticks, this keeps the beep to once per second.
     */
    private int lastWarningSecond = -1;

    public DraftRoleSelectionScreen(DraftStatePayload state) {
        super(class_2561.method_43470("Role Draft"));
        this.state = state;
        // A null state gives a zero countdown. rebuildPickIndex() then leaves an empty table, and
        // method_25394 draws only the background.
        this.localRemainingTicks = state == null ? 0 : state.remainingTicks();
        rebuildPickIndex();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Card rectangles depend on field_22789 and field_22790, so they are recomputed on each
        // method_25426 call rather than once in the constructor.
        layoutCards();
        // The flag keeps the opening sound to the first method_25426 call on this instance.
        if (!openedSoundPlayed) {
            openedSoundPlayed = true;
            playSound(class_3417.field_15204.comp_349(), 0.65F, 0.72F);
        }
        // During ORDER the ledger starts at the top. Otherwise it centres the active position, or
        // the player's own position when no one is active. Passing true makes it snap there
        // without easing.
        int focus = state == null ? -1
                : state.phase() == DraftStatePayload.Phase.ORDER ? 0
                : state.activePosition() >= 0 ? state.activePosition() : state.selfPosition();
        focusLedger(focus, true);
    }

    public void update(DraftStatePayload next) {
        if (next == null) {
            return;
        }
        // A new turn means the phase changed or the active position moved. Snapshots within the
        // same turn only refresh the picks and the countdown, so a submitted choice stays locked
        // and one-shot sounds are not replayed.
        boolean newTurn = state == null
                || next.phase() != state.phase()
                || next.activePosition() != state.activePosition();
        state = next;
        rebuildPickIndex();
        localRemainingTicks = next.remainingTicks();
        if (newTurn) {
            animationTicks = 0;
            submitted = false;
            submittedChoice = -1;
            raffleResultFocused = false;
            raffleResultSoundPlayed = false;
            lastWarningSecond = -1;
            // Same focus rule as method_25426, but eased rather than snapped so the ledger glides
            // to the new active row.
            int focus = next.phase() == DraftStatePayload.Phase.ORDER ? 0
                    : next.activePosition() >= 0 ? next.activePosition() : next.selfPosition();
            focusLedger(focus, false);
            // One sound per new turn: the finishing phase, a pick turn that belongs to this
            // player, or someone else's pick turn. A new ORDER turn plays nothing here.
            if (next.phase() == DraftStatePayload.Phase.FINISHING) {
                playSound(class_3417.field_15195, 0.7F, 1.0F);
            } else if (next.phase() == DraftStatePayload.Phase.PICK && next.selfPosition() == next.activePosition()) {
                playSound(class_3417.field_14627, 0.85F, 1.15F);
            } else if (next.phase() == DraftStatePayload.Phase.PICK) {
                playSound(class_3417.field_15015.comp_349(), 0.5F, 0.85F);
            }
        }
    }

    @Override
    public void method_25393() {
        animationTicks++;
        if (localRemainingTicks > 0) {
            localRemainingTicks--;
        }
        // Once the countdown drops to ORDER_RESULT_TICKS, the raffle is treated as landed, and the
        // ledger eases once to the player's own row. focusLedger ignores a negative selfPosition,
        // so spectators keep the current view.
        if (state != null
                && state.phase() == DraftStatePayload.Phase.ORDER
                && raffleResolved()
                && !raffleResultFocused) {
            raffleResultFocused = true;
            focusLedger(state.selfPosition(), false);
        }
        if (state != null && state.phase() == DraftStatePayload.Phase.ORDER
                && raffleResolved() && !raffleResultSoundPlayed) {
            raffleResultSoundPlayed = true;
            playSound(class_3417.field_14627, 0.9F, 0.92F);
        }
        // Countdown beeps play only on this player's own unsubmitted pick turn. The seconds value
        // rounds up, so 101 ticks gives (101+19)/20 = 6, which is silent, and 100 ticks gives 5,
        // which beeps. At 2 seconds or less the pitch rises from 1.15 to 1.45.
        if (state != null && state.phase() == DraftStatePayload.Phase.PICK
                && state.selfPosition() == state.activePosition() && !submitted) {
            int seconds = Math.max(0, (localRemainingTicks + 19) / 20);
            if (seconds > 0 && seconds <= 5 && seconds != lastWarningSecond) {
                lastWarningSecond = seconds;
                playSound(class_3417.field_15204.comp_349(), 0.55F,
                        seconds <= 2 ? 1.45F : 1.15F);
            }
        }
        // Ease the ledger scroll toward its target and snap once it is close.
        ledgerScroll += (ledgerScrollTarget - ledgerScroll) * 0.22F;
        // Without the snap, the 22 percent step would approach the target forever and never settle
        // exactly on it.
        if (Math.abs(ledgerScrollTarget - ledgerScroll) < 0.08F) {
            ledgerScroll = ledgerScrollTarget;
        }
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float deltaTicks) {
        graphics.method_25294(0, 0, field_22789, field_22790, BACKGROUND);
        // A one-pixel stripe every 48 pixels down the full height, then a 4 pixel column along the
        // left edge.
        for (int y = 0; y < field_22790; y += 48) {
            graphics.method_25294(0, y, field_22789, Math.min(field_22790, y + 1), BACKGROUND_STRIPE);
        }
        graphics.method_25294(0, 0, 4, field_22790, 0xFF332546);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float deltaTicks) {
        super.method_25394(graphics, mouseX, mouseY, deltaTicks);
        if (state == null) {
            return;
        }

        // The header and ledger are drawn in every phase; only the area on the right of the ledger
        // changes with the phase.
        drawHeader(graphics);
        drawLedger(graphics, mouseX, mouseY);

        switch (state.phase()) {
            case ORDER -> drawOrderPhase(graphics);
            case PICK -> drawPickPhase(graphics, mouseX, mouseY);
            case FINISHING -> drawFinishing(graphics);
        }
    }

    private void drawHeader(class_332 graphics) {
        graphics.method_25294(0, 0, field_22789, 45, 0xD90C0914);
        graphics.method_25294(0, 44, field_22789, 45, 0xFF30243F);

        class_2561 title = class_2561.method_43470("ROLE DRAFT")
                .method_27694(style -> style.method_10982(true).method_36139(GOLD));
        graphics.method_27535(field_22793, title, field_22789 / 2 - field_22793.method_27525(title) / 2, 17, TEXT);
    }

    private void drawLedger(class_332 graphics, int mouseX, int mouseY) {
        int x = ledgerX();
        int top = ledgerTop();
        int panelWidth = ledgerWidth();
        int listTop = ledgerListTop();
        int listHeight = ledgerListHeight();
        // The panel holds 40 pixels of heading above the list and a 12 pixel margin below it.
        int panelHeight = 40 + listHeight + 12;
        drawPanel(graphics, x, top, panelWidth, panelHeight, GOLD);

        class_2561 heading = class_2561.method_43470("DRAFT ORDER")
                .method_27694(style -> style.method_10982(true).method_36139(TEXT));
        graphics.method_27535(field_22793, heading, x + 12, top + 11, TEXT);

        graphics.method_25294(x + 10, top + 30, x + panelWidth - 10, top + 31, 0x664F3E61);
        // Both scroll values are re-clamped on every draw because maxLedgerScroll() depends on
        // field_22790 and state.playerCount(), which may no longer match the values used when the
        // scroll was set.
        ledgerScroll = class_3532.method_15363(ledgerScroll, 0, maxLedgerScroll());
        ledgerScrollTarget = class_3532.method_15363(ledgerScrollTarget, 0, maxLedgerScroll());

        // Rows are drawn between method_44379 with the list rectangle and method_44380. Rows
        // wholly above or below the list are skipped before drawing. A row that is partly visible
        // is still drawn and is cut at the list edge.
        graphics.method_44379(x + 7, listTop, x + panelWidth - 7, listTop + listHeight);
        for (int position = 0; position < state.playerCount(); position++) {
            // Row offset is position times row height minus the scroll. With a scroll of 64,
            // position 3 lands at listTop + 96 - 64 = listTop + 32.
            int rowY = Math.round(listTop + position * LEDGER_ROW_HEIGHT - ledgerScroll);
            if (rowY + LEDGER_ROW_HEIGHT <= listTop || rowY >= listTop + listHeight) {
                continue;
            }
            drawLedgerRow(graphics, x + 8, rowY, panelWidth - 16, position,
                    inside(mouseX, mouseY, x + 8, rowY, panelWidth - 16, LEDGER_ROW_HEIGHT - 2));
        }
        graphics.method_44380();

        // The scrollbar appears only when some rows cannot fit in the visible list.
        if (state.playerCount() > visibleLedgerRows()) {
            drawScrollbar(graphics, x, panelWidth, listTop, listHeight);
        }
    }

    private void drawLedgerRow(class_332 graphics, int x, int y, int rowWidth, int position,
                               boolean hovered) {
        DraftStatePayload.PickResult pick = pickAt(position);
        // Rows are highlighted as active only in the PICK phase. The player's own row stays
        // unmarked during ORDER until the raffle resolves, so the ledger does not reveal the draft
        // number early.
        boolean active = position == state.activePosition()
                && state.phase() == DraftStatePayload.Phase.PICK;
        boolean self = position == state.selfPosition()
                && (state.phase() != DraftStatePayload.Phase.ORDER || raffleResolved());

        // Fill priority runs: the active row, then rows that already have a pick, then the hovered
        // row, then the default. The accent uses the same order, but swaps hover for the player's
        // own row.
        int fill = active ? PANEL_SELECTED
                : pick != null ? 0xE0142A23
                : hovered ? 0xF0231D31
                : PANEL_INNER;
        int accent = active ? GOLD : pick != null ? SUCCESS : self ? GOLD : 0xFF514361;
        graphics.method_25294(x, y, x + rowWidth, y + LEDGER_ROW_HEIGHT - 2, fill);
        graphics.method_25294(x, y, x + 3, y + LEDGER_ROW_HEIGHT - 2, accent);
        if (active || self || hovered) {
            graphics.method_49601(x, y, rowWidth, LEDGER_ROW_HEIGHT - 2, accent);
        }

        String player = "Player " + (position + 1);
        String playerLabel = self ? player + "  YOU" : player;
        drawScaledText(graphics, playerLabel, x + 8, y + 5,
                self ? GOLD : TEXT, LEDGER_TEXT_SCALE);

        String status;
        int statusColor;
        // A random pick shows "Random" instead of the role it resolved to. A named pick is drawn
        // in its own colour, with full alpha forced on the payload's colour.
        if (pick != null && pick.randomSelection()) {
            status = "Random";
            statusColor = SUCCESS;
        } else if (pick != null) {
            status = pick.displayName();
            statusColor = 0xFF000000 | pick.color();
        } else if (active) {
            status = "CHOOSING...";
            statusColor = GOLD;
        } else {
            status = "WAITING";
            statusColor = MUTED;
        }
        // The status line shrinks to fit the row width minus its 13 pixel indent and margin, but
        // never below a 0.35 scale.
        drawScaledTextToFit(graphics, status, x + 13, y + 18, statusColor,
                LEDGER_TEXT_SCALE, rowWidth - 22);
    }

    private void drawScrollbar(class_332 graphics, int panelX, int panelWidth,
                               int listTop, int listHeight) {
        int trackX = panelX + panelWidth - 6;
        graphics.method_25294(trackX, listTop, trackX + 2, listTop + listHeight, 0x88443650);
        // Thumb size follows the visible share of rows, with a minimum of 18 pixels. With 12
        // players and 10 visible rows over 320 pixels, it is round(320 * 10/12) = 267 pixels tall.
        // It moves through the remaining 53 pixels in proportion to ledgerScroll /
        // maxLedgerScroll().
        float visibleFraction = visibleLedgerRows() / (float) state.playerCount();
        int thumbHeight = Math.max(18, Math.round(listHeight * visibleFraction));
        float progress = maxLedgerScroll() <= 0 ? 0 : ledgerScroll / maxLedgerScroll();
        int thumbY = listTop + Math.round((listHeight - thumbHeight) * progress);
        graphics.method_25294(trackX - 1, thumbY, trackX + 3, thumbY + thumbHeight, GOLD);
    }

    private void drawOrderPhase(class_332 graphics) {
        int x = contentX();
        int contentWidth = contentWidth();
        int panelWidth = Math.min(540, contentWidth);
        int panelX = x + (contentWidth - panelWidth) / 2;
        // Panel height follows the screen height minus 116, kept between 250 and 330. The panel is
        // centred slightly below the middle but never higher than y = 62.
        int panelHeight = Math.min(330, Math.max(250, field_22790 - 116));
        int panelY = Math.max(62, field_22790 / 2 - panelHeight / 2 + 12);
        boolean resolved = raffleResolved();
        drawPanel(graphics, panelX, panelY, panelWidth, panelHeight,
                resolved ? SUCCESS : GOLD);

        drawCentered(graphics,
                resolved ? "YOUR DRAFT NUMBER" : "DRAWING YOUR NUMBER",
                panelX, panelWidth, panelY + 27, resolved ? SUCCESS : TEXT, true);
        drawCentered(graphics,
                resolved ? "The raffle has landed" : "Every player is being placed at random",
                panelX, panelWidth, panelY + 53, MUTED, false);

        // The number is scaled around its own center inside the framed box.
        int displayedNumber = resolved && state.selfPosition() >= 0
                ? state.selfPosition() + 1
                : rollingRaffleNumber();
        int numberCenterY = panelY + panelHeight / 2 + 3;
        graphics.method_25294(panelX + panelWidth / 2 - 76, numberCenterY - 62,
                panelX + panelWidth / 2 + 76, numberCenterY + 62, 0xFF100D18);
        graphics.method_49601(panelX + panelWidth / 2 - 76, numberCenterY - 62,
                152, 124, resolved ? SUCCESS : GOLD);
        drawLargeNumber(graphics, displayedNumber, panelX + panelWidth / 2, numberCenterY,
                resolved ? SUCCESS : GOLD, resolved ? 6.0F : 5.4F);

        if (resolved) {
            String result = state.selfPosition() < 0
                    ? "You are observing this draft"
                    : "You are Player " + (state.selfPosition() + 1);
            drawCentered(graphics, result, panelX, panelWidth, panelY + panelHeight - 49,
                    state.selfPosition() < 0 ? MUTED : GOLD, true);
            drawCentered(graphics, "Role selection starts next",
                    panelX, panelWidth, panelY + panelHeight - 27, MUTED, false);
        } else {
            // The countdown shown excludes the 40 result ticks. At 120 remaining ticks, 80 are
            // still rolling, giving 4 seconds and a bar (160-80)/160 = half full. The seconds
            // value never shows 0 while rolling.
            int rollTicksLeft = Math.max(0, localRemainingTicks - ORDER_RESULT_TICKS);
            int seconds = Math.max(1, (rollTicksLeft + 19) / 20);
            drawCentered(graphics, "ROLLING  \u2022  " + seconds + "s",
                    panelX, panelWidth, panelY + panelHeight - 43, GOLD, true);
            // Progress bar of the raffle countdown.
            int barWidth = Math.min(320, panelWidth - 70);
            int barX = panelX + (panelWidth - barWidth) / 2;
            float progress = class_3532.method_15363(
                    (ORDER_RAFFLE_TICKS - rollTicksLeft) / (float) ORDER_RAFFLE_TICKS, 0, 1);
            graphics.method_25294(barX, panelY + panelHeight - 22, barX + barWidth,
                    panelY + panelHeight - 17, 0xFF211A2D);
            graphics.method_25294(barX, panelY + panelHeight - 22,
                    barX + Math.round(barWidth * progress),
                    panelY + panelHeight - 17, GOLD);
        }
    }

    private boolean raffleResolved() {
        // True for the final ORDER_RESULT_TICKS of the countdown, and also whenever the countdown
        // is already at or below that value, such as a snapshot that arrives late in the phase.
        return localRemainingTicks <= ORDER_RESULT_TICKS;
    }

    private int rollingRaffleNumber() {
        // Elapsed time is derived from the local countdown and clamped to 0..159. The step
        // therefore grows as time passes: every 2 ticks up to 80, then every 3, 4 and 5 ticks. For
        // example, elapsed 100 gives step 40 + 20/3 = 46, and elapsed 159 gives at most 59 + 14/5
        // = 61.
        int count = Math.max(1, state.playerCount());
        int elapsed = class_3532.method_15340(ORDER_TOTAL_TICKS - localRemainingTicks,
                0, ORDER_RAFFLE_TICKS - 1);

        // The shown number changes more and more slowly as the raffle runs on;
        // two consecutive steps never show the same number.
        int step;
        if (elapsed < 80) {
            step = elapsed / 2;
        } else if (elapsed < 120) {
            step = 40 + (elapsed - 80) / 3;
        } else if (elapsed < 145) {
            step = 53 + (elapsed - 120) / 4;
        } else {
            step = 59 + (elapsed - 145) / 5;
        }
        // floorMod keeps the result in 0..count-1 even when the mixed int is negative. One is
        // added at the end so players see 1-based numbers. A single player always sees 1.
        int value = Math.floorMod(mixRaffleStep(step), count);
        // When the value equals the one derived from the previous step, it is bumped by one,
        // wrapping around at count.
        if (count > 1 && value == Math.floorMod(mixRaffleStep(step - 1), count)) {
            value = (value + 1) % count;
        }
        return value + 1;
    }

    /**
     * Deterministic integer mixing of the step: it multiplies with wraparound and xors the high 16
     * bits into the low ones twice. The same step always yields the same number, so the animation
     * is stable across frames.
     */
    private static int mixRaffleStep(int step) {
        int value = step * 0x45D9F3B + 0x27100001;
        value = (value ^ (value >>> 16)) * 0x045D9F3B;
        return value ^ (value >>> 16);
    }

    private void drawLargeNumber(class_332 graphics, int number, int centerX,
                                 int centerY, int color, float scale) {
        // Values below 1 are drawn as "1".
        String value = Integer.toString(Math.max(1, number));
        // Numbers with three or more digits get a smaller maximum scale.
        if (value.length() >= 3) {
            scale = Math.min(scale, 4.4F);
        }
        // The pose is moved to the centre, then scaled, and the text is offset by minus half its
        // width and height. This makes the scale grow around the centre point instead of the
        // top-left corner. The push and pop calls must stay paired.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(centerX, centerY, 0);
        graphics.method_51448().method_22905(scale, scale, 1);
        graphics.method_27535(field_22793, class_2561.method_43470(value),
                -field_22793.method_1727(value) / 2, -field_22793.field_2000 / 2, color);
        graphics.method_51448().method_22909();
    }

    private void drawPickPhase(class_332 graphics, int mouseX, int mouseY) {
        // myTurn also requires a non-negative own position, so a spectator never sees the choice
        // cards.
        boolean myTurn = state.selfPosition() >= 0 && state.selfPosition() == state.activePosition();
        int x = contentX();
        int contentWidth = contentWidth();

        String heading = myTurn
                ? "CHOOSE YOUR ROLE"
                : "PLAYER " + (state.activePosition() + 1) + " IS CHOOSING";
        drawCentered(graphics, heading, x, contentWidth, 66, myTurn ? GOLD : TEXT, true);
        drawTimer(graphics, x, contentWidth, 88);

        // Cards are drawn only on this player's turn when choices exist. The hint sits 16 pixels
        // below the random card but is held at least 18 pixels above the bottom edge.
        if (myTurn && !state.choices().isEmpty()) {
            drawChoices(graphics, mouseX, mouseY);
            drawCentered(
                    graphics,
                    submitted ? "Choice submitted" : "Click a role to select it",
                    x, contentWidth, Math.min(field_22790 - 18, choiceBottom() + 16),
                    submitted ? SUCCESS : MUTED, false);
        } else {
            drawWaitingPanel(graphics, x, contentWidth);
        }
    }

    private void drawWaitingPanel(class_332 graphics, int x, int contentWidth) {
        int panelWidth = Math.min(520, contentWidth);
        int panelX = x + (contentWidth - panelWidth) / 2;
        int panelY = Math.max(128, field_22790 / 2 - 76);
        drawPanel(graphics, panelX, panelY, panelWidth, 152, 0xFF8D6DB2);

        drawCentered(graphics, "PLAYER " + (state.activePosition() + 1),
                panelX, panelWidth, panelY + 31, GOLD, true);
        drawCentered(graphics, "is deciding between their role options",
                panelX, panelWidth, panelY + 61, TEXT, false);

        // A position before the active one has already picked. A spectator has a negative
        // position. Any other player is told which number they hold.
        String turn = state.selfPosition() < 0
                ? "Spectating draft"
                : state.selfPosition() < state.activePosition()
                ? "Your pick is complete"
                : "Your turn: Player " + (state.selfPosition() + 1);
        drawCentered(graphics, turn, panelX, panelWidth, panelY + 102,
                state.selfPosition() >= 0 && state.selfPosition() < state.activePosition()
                        ? SUCCESS : MUTED, false);
    }

    private void drawFinishing(class_332 graphics) {
        int x = contentX();
        int contentWidth = contentWidth();
        int panelWidth = Math.min(520, contentWidth);
        int panelX = x + (contentWidth - panelWidth) / 2;
        int panelY = Math.max(112, field_22790 / 2 - 70);
        drawPanel(graphics, panelX, panelY, panelWidth, 140, SUCCESS);
        drawCentered(graphics, "DRAFT COMPLETE", panelX, panelWidth,
                panelY + 38, SUCCESS, true);
        drawCentered(graphics, "Preparing the map...", panelX, panelWidth,
                panelY + 79, MUTED, false);
        // Fade to black over the last 20 ticks.
        int elapsed = Math.max(0, 20 - localRemainingTicks);
        int alpha = class_3532.method_15340(elapsed * 255 / 20, 0, 255);
        graphics.method_25294(0, 0, field_22789, field_22790, alpha << 24);
    }

    private void drawTimer(class_332 graphics, int contentX, int contentWidth, int y) {
        // Seconds round up: 41 ticks shows 3s and 40 ticks shows 2s. The label and bar turn DANGER
        // at 5 seconds or less. The bar shows the share of PICK_TICKS remaining.
        int seconds = Math.max(0, (localRemainingTicks + 19) / 20);
        int timerWidth = Math.min(360, Math.max(180, contentWidth - 80));
        int timerX = contentX + (contentWidth - timerWidth) / 2;
        int timerColor = seconds <= 5 ? DANGER : GOLD;
        String label = seconds + "s";
        graphics.method_27535(field_22793, class_2561.method_43470(label),
                timerX + timerWidth / 2 - field_22793.method_1727(label) / 2, y, timerColor);
        graphics.method_25294(timerX, y + 16, timerX + timerWidth, y + 21, 0xFF211A2D);
        float progress = class_3532.method_15363(localRemainingTicks / (float) PICK_TICKS, 0, 1);
        graphics.method_25294(timerX, y + 16, timerX + Math.round(timerWidth * progress), y + 21, timerColor);
    }

    private void drawChoices(class_332 graphics, int mouseX, int mouseY) {
        for (int i = 0; i < roleCards.length; i++) {
            Card card = roleCards[i];
            if (card == null) {
                continue;
            }
            boolean hovered = inside(mouseX, mouseY, card.x, card.y, card.width, card.height);
            // After submission, only the chosen card is highlighted, and hover effects are
            // switched off on all cards.
            boolean selected = submitted && submittedChoice == i;
            int cardX = card.x;
            int cardY = card.y;
            int cardWidth = card.width;
            int cardHeight = card.height;

            int fill = selected ? PANEL_SELECTED : hovered && !submitted ? PANEL_HOVER : PANEL_INNER;
            int border = selected ? GOLD : hovered && !submitted ? BORDER_BRIGHT : BORDER;
            graphics.method_25294(cardX, cardY, cardX + cardWidth, cardY + cardHeight, fill);
            graphics.method_49601(cardX, cardY, cardWidth, cardHeight, border);

            String name;
            int accent;
            String sub;
            // Indices covered by state.choices() show that role with its alignment label. Any
            // other slot, normally index 3, is the random option, with no subtitle.
            if (i < state.choices().size()) {
                DraftStatePayload.RoleChoice role = state.choices().get(i);
                name = role.displayName();
                accent = 0xFF000000 | role.color();
                sub = role.alignment().label();
            } else {
                name = "RANDOM ROLE";
                accent = GOLD;
                sub = "";
            }

            graphics.method_25294(cardX, cardY, cardX + cardWidth, cardY + 4, accent);
            int nameColor = hovered && !submitted ? brighten(accent, 0.48F) : accent;
            // With a subtitle, the name moves up 13 pixels so both lines sit around the card
            // centre. Without one it moves up 5 pixels.
            int nameY = cardY + cardHeight / 2 - (sub.isEmpty() ? 5 : 13);
            drawCenteredScaledTextToFit(graphics, name, cardX + cardWidth / 2, nameY,
                    nameColor, true, cardWidth - 20, 1.0F);
            if (!sub.isEmpty()) {
                int subColor = hovered && !submitted ? TEXT : MUTED;
                drawCenteredScaledTextToFit(graphics, sub, cardX + cardWidth / 2,
                        cardY + cardHeight / 2 + 14, subColor, false, cardWidth - 20, 1.0F);
            }

            if (selected) {
                drawCentered(graphics, "SELECTED", cardX, cardWidth, cardY + 18, SUCCESS, true);
            }
        }
    }

    private void layoutCards() {
        int gap = 14;
        // Cards are sized from the width left after reserving the ledger on both sides, which
        // keeps the centred row clear of the ledger. For a 1280x720 screen: clearance 235, usable
        // width 810, card width (810-28)/3 = 260 clamped to 170, card height 102, row starting at
        // x = 371 and y = 238.
        int ledgerClearance = ledgerX() + ledgerWidth() + 12;
        int centeredWidth = Math.max(286, field_22789 - ledgerClearance * 2);
        int cardWidth = class_3532.method_15340((centeredWidth - gap * 2) / 3, 86, 170);
        int cardHeight = class_3532.method_15340(field_22790 / 7, 96, 132);
        int totalWidth = cardWidth * 3 + gap * 2;
        int startX = field_22789 / 2 - totalWidth / 2;
        int startY = Math.max(126, field_22790 / 2 - cardHeight - 20);
        for (int i = 0; i < 3; i++) {
            roleCards[i] = new Card(startX + i * (cardWidth + gap), startY, cardWidth, cardHeight);
        }
        // The random card is centred on its own row, 18 pixels below the three role cards.
        roleCards[3] = new Card(field_22789 / 2 - cardWidth / 2,
                startY + cardHeight + 18, cardWidth, cardHeight);
    }

    private int choiceBottom() {
        Card random = roleCards[3];
        // Before the first layout, this falls back to 32 pixels above the bottom edge.
        return random == null ? field_22790 - 32 : random.y + random.height;
    }

    private void drawPanel(class_332 graphics, int x, int y, int panelWidth, int panelHeight,
                           int accent) {
        // Each panel is drawn as a translucent drop shadow offset by 4 and 5 pixels, then the
        // body, the border and a 3 pixel accent strip along the top.
        graphics.method_25294(x + 4, y + 5, x + panelWidth + 4, y + panelHeight + 5, 0x66000000);
        graphics.method_25294(x, y, x + panelWidth, y + panelHeight, PANEL);
        graphics.method_49601(x, y, panelWidth, panelHeight, BORDER);
        graphics.method_25294(x, y, x + panelWidth, y + 3, accent);
    }

    private void drawCentered(class_332 graphics, String value, int x, int areaWidth,
                              int y, int color, boolean bold) {
        class_2561 text = class_2561.method_43470(value)
                .method_27694(style -> style.method_36139(color).method_10982(bold));
        graphics.method_27535(field_22793, text, x + areaWidth / 2 - field_22793.method_27525(text) / 2, y, color);
    }

    private void drawScaledText(class_332 graphics, String value, int x, int y,
                                int color, float scale) {
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(x, y, 0);
        graphics.method_51448().method_22905(scale, scale, 1);
        graphics.method_27535(field_22793, class_2561.method_43470(value), 0, 0, color);
        graphics.method_51448().method_22909();
    }

    private void drawScaledTextToFit(class_332 graphics, String value, int x, int y,
                                     int color, float maximumScale, int maximumWidth) {
        // The scale shrinks text wider than maximumWidth, but is held between 0.35 and
        // maximumScale. For 200-pixel text in 150 pixels it gives min(0.9, 0.75) = 0.75. Keeping
        // the width at least 1 guards the division.
        int textWidth = Math.max(1, field_22793.method_1727(value));
        float scale = Math.min(maximumScale, Math.max(0.35F, maximumWidth / (float) textWidth));
        drawScaledText(graphics, value, x, y, color, scale);
    }

    private void drawCenteredScaledTextToFit(class_332 graphics, String value, int centerX,
                                             int y, int color, boolean bold,
                                             int maximumWidth, float maximumScale) {
        class_2561 text = class_2561.method_43470(value)
                .method_27694(style -> style.method_36139(color).method_10982(bold));
        // The width is measured on the styled text so bold names are sized correctly. Drawing at
        // minus half the width after moving to centerX centres the text at any scale.
        int textWidth = Math.max(1, field_22793.method_27525(text));
        float scale = Math.min(maximumScale, Math.max(0.35F, maximumWidth / (float) textWidth));
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(centerX, y, 0);
        graphics.method_51448().method_22905(scale, scale, 1);
        graphics.method_27535(field_22793, text, -textWidth / 2, 0, color);
        graphics.method_51448().method_22909();
    }

    private static int brighten(int color, float amount) {
        // Each RGB channel moves the given fraction of the way toward 255, and alpha is forced
        // opaque. A channel of 100 with amount 0.48 becomes 100 + round(155 * 0.48) = 174.
        amount = class_3532.method_15363(amount, 0.0F, 1.0F);
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        red += Math.round((255 - red) * amount);
        green += Math.round((255 - green) * amount);
        blue += Math.round((255 - blue) * amount);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    private void rebuildPickIndex() {
        // The table always matches the current player count. Picks with out-of-range positions are
        // dropped, and when two picks share a position the later one in the list wins.
        int playerCount = state == null ? 0 : state.playerCount();
        pickByPosition = new DraftStatePayload.PickResult[playerCount];
        if (state == null) {
            return;
        }
        for (DraftStatePayload.PickResult pick : state.picks()) {
            if (pick.position() >= 0 && pick.position() < pickByPosition.length) {
                pickByPosition[pick.position()] = pick;
            }
        }
    }

    private DraftStatePayload.PickResult pickAt(int position) {
        return position >= 0 && position < pickByPosition.length
                ? pickByPosition[position]
                : null;
    }

    private int ledgerX() {
        return 10;
    }

    private int ledgerTop() {
        return 58;
    }

    private int ledgerWidth() {
        // The ledger takes a sixth of the screen width, kept between 190 and 230 pixels.
        // layoutCards() reuses this value to keep the cards clear.
        return class_3532.method_15340(field_22789 / 6, 190, 230);
    }

    private int ledgerListTop() {
        return ledgerTop() + 40;
    }

    private int visibleLedgerRows() {
        // This is the number of rows that fit below the list top with 20 pixels spare, never fewer
        // than 3. It is then capped by the player count (at least 1) and by MAX_VISIBLE_PLAYERS.
        // On a 720-pixel screen 18 rows fit, so 12 players show 10 rows.
        int rowsThatFit = Math.max(3, (field_22790 - ledgerListTop() - 20) / LEDGER_ROW_HEIGHT);
        return Math.min(MAX_VISIBLE_PLAYERS,
                Math.min(Math.max(1, state.playerCount()), rowsThatFit));
    }

    private int ledgerListHeight() {
        return visibleLedgerRows() * LEDGER_ROW_HEIGHT;
    }

    private float maxLedgerScroll() {
        // This is the pixel height of the rows that do not fit. With 12 players and 10 visible
        // rows it is 2 * 32 = 64, and it is 0 when all rows fit.
        return Math.max(0, (state.playerCount() - visibleLedgerRows()) * LEDGER_ROW_HEIGHT);
    }

    private int contentX() {
        return 0;
    }

    private int contentWidth() {
        return field_22789;
    }

    private void focusLedger(int position, boolean immediate) {
        if (state == null || position < 0 || position >= state.playerCount()) {
            return;
        }
        // The target puts the given row in the middle of the visible list and is clamped to the
        // valid range. For position 7 with 10 visible rows, 224 - 144 = 80 is clamped to 64.
        // Invalid positions and a null state leave the scroll unchanged.
        float centered = position * LEDGER_ROW_HEIGHT
                - (visibleLedgerRows() * LEDGER_ROW_HEIGHT - LEDGER_ROW_HEIGHT) / 2.0F;
        ledgerScrollTarget = class_3532.method_15363(centered, 0, maxLedgerScroll());
        if (immediate) {
            ledgerScroll = ledgerScrollTarget;
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount,
                                double verticalAmount) {
        // Scrolling over the ledger list moves it 51.2 pixels per unit of verticalAmount. The
        // target is set together with the scroll so the easing in method_25393 does not pull it
        // back.
        if (state != null && inside(mouseX, mouseY, ledgerX(), ledgerListTop(),
                ledgerWidth(), ledgerListHeight())) {
            float nextScroll = class_3532.method_15363(
                    ledgerScroll - (float) verticalAmount * LEDGER_ROW_HEIGHT * 1.6F,
                    0, maxLedgerScroll());
            ledgerScroll = nextScroll;
            ledgerScrollTarget = nextScroll;
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 can pick, and only while canChoose() holds. The first card containing the
        // point is submitted.
        if (button == 0 && canChoose()) {
            for (int i = 0; i < roleCards.length; i++) {
                Card card = roleCards[i];
                if (card != null && inside(mouseX, mouseY, card.x, card.y, card.width, card.height)) {
                    submit(i);
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (canChoose()) {
            // Keys 1 to 4, on the main row or the keypad, map to card indices 0 to 3, so 4 picks
            // the random option.
            int choice = switch (keyCode) {
                case GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_KP_1 -> 0;
                case GLFW.GLFW_KEY_2, GLFW.GLFW_KEY_KP_2 -> 1;
                case GLFW.GLFW_KEY_3, GLFW.GLFW_KEY_KP_3 -> 2;
                case GLFW.GLFW_KEY_4, GLFW.GLFW_KEY_KP_4 -> 3;
                default -> -1;
            };
            if (choice >= 0) {
                submit(choice);
                return true;
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    // Close requests are ignored; the screen cannot be dismissed by the player.
    @Override
    public void method_25419() {
    }

    private boolean canChoose() {
        // A pick needs all of the following: this player is the active one, there is time left on
        // the local countdown, nothing has been submitted this turn, and exactly three roles are
        // offered.
        return !submitted
                && localRemainingTicks > 0
                && state != null
                && state.phase() == DraftStatePayload.Phase.PICK
                && state.selfPosition() == state.activePosition()
                && state.choices().size() == 3;
    }

    private void submit(int choice) {
        // The checks are repeated here because both mouse and key paths call this. Indices outside
        // 0..3, or a payload type that cannot be sent on the current connection, are ignored.
        if (!canChoose() || choice < 0 || choice > 3
                || !ClientPlayNetworking.canSend(DraftPickPayload.ID)) {
            return;
        }
        // The random option sends a null roleId. The payload carries the active position and the
        // index, so the two together identify the pick.
        class_2960 roleId = choice < state.choices().size()
                ? state.choices().get(choice).roleId()
                : null;
        // submitted is set before sending, so canChoose() blocks any further click or key press
        // until update() starts a new turn.
        submitted = true;
        submittedChoice = choice;
        playSound(class_3417.field_15015.comp_349(), 0.8F, choice == 3 ? 0.82F : 1.08F);
        ClientPlayNetworking.send(new DraftPickPayload(state.activePosition(), choice, roleId));
    }

    private static void playSound(class_3414 sound, float volume, float pitch) {
        // A null sound, or a null result from class_310.method_1551, skips playback silently. Note
        // that method_4757 receives pitch before volume.
        if (sound == null) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client != null) {
            client.method_1483().method_4873(class_1109.method_4757(sound, pitch, volume));
        }
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int areaWidth,
                                  int areaHeight) {
        // The ranges are half-open: the left and top edges count as inside, while x + areaWidth
        // and y + areaHeight fall outside.
        return mouseX >= x && mouseX < x + areaWidth
                && mouseY >= y && mouseY < y + areaHeight;
    }

    /**
     * Screen-space rectangle of one choice card, used both for drawing and for hit tests.
     */
    private record Card(int x, int y, int width, int height) {
    }
}
