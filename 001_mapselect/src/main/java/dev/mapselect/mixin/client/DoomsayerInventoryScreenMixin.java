/*
 * Adds a two-stage guessing menu to the limited inventory screen. First a scrollable row of player
 * heads is shown; clicking one selects that player and opens a text input where a role is typed or
 * picked from a prefix-filtered list, and the guess is then sent for that player. Each frame
 * rebuilds the click-target lists from what it draws, and the mouse handler tests against those
 * lists, so input acts on the layout of the last drawn frame. The selected player UUID decides
 * which stage is shown; it is dropped when that player stops being a target. The input box is
 * created lazily, only once the menu should be shown.
 */
package dev.mapselect.mixin.client;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedHandledScreen;
import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedInventoryScreen;
import dev.mapselect.client.role.doomsayer.ClientDoomsayerState;
import dev.mapselect.client.role.doomsayer.DoomsayerInventoryInput;
import dev.mapselect.network.role.doomsayer.DoomsayerStatePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_1068;
import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_640;
import net.minecraft.class_7532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LimitedInventoryScreen.class, remap = false)
public abstract class DoomsayerInventoryScreenMixin extends LimitedHandledScreen<class_1723> implements DoomsayerInventoryInput {
    @Unique
    private static final class_2960 GEXPRESS$DOOMSAYER_SLOT =
        class_2960.method_60655("gexpress", "textures/gui/doomsayer_slot.png");
    @Unique private static final int GEXPRESS$SLOT_SIZE = 32;
    /**
     * Step between slot origins; 36 minus the 32 px slot leaves a 4 px gap, which is why the row
     * width subtracts 4.
     */
    @Unique private static final int GEXPRESS$SLOT_STEP = 36;
    /**
     * Caps on head slots shown per page and on role rows listed under the input.
     */
    @Unique private static final int GEXPRESS$MAX_VISIBLE_PLAYERS = 8;
    @Unique private static final int GEXPRESS$MAX_SUGGESTIONS = 7;

    /**
     * Rebuilt on every render from what was drawn, so a click can only hit an element that was
     * visible in the last frame.
     */
    @Unique private final List<DoomsayerPlayerClickTarget> gexpress$doomsayerPlayers = new ArrayList<>();
    @Unique private final List<DoomsayerRoleClickTarget> gexpress$doomsayerRoles = new ArrayList<>();
    @Unique private final List<DoomsayerScrollClickTarget> gexpress$doomsayerScrollButtons = new ArrayList<>();
    /**
     * Stays null until the menu is first shown.
     */
    @Unique private class_342 gexpress$doomsayerInput;
    /**
     * Null shows the player row; non-null shows the role input for that player.
     */
    @Unique private UUID gexpress$doomsayerSelectedPlayer;
    @Unique private int gexpress$doomsayerScrollOffset;
    /**
     * Visible slot count from the last player-row render, starting at 1; scrolling uses it to
     * compute the maximum offset.
     */
    @Unique private int gexpress$doomsayerVisiblePlayers = 1;

    protected DoomsayerInventoryScreenMixin(class_1723 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"), remap = false)
    private void gexpress$initDoomsayerMenu(CallbackInfo ci) {
        this.gexpress$ensureDoomsayerInput();
    }

    @Unique
    private void gexpress$ensureDoomsayerInput() {
        // An existing input is kept, so repeated init or render calls register it only once.
        if (this.gexpress$doomsayerInput != null) return;
        // While the menu is not shown, creation is retried from the render head hook on every
        // frame.
        if (!ClientDoomsayerState.shouldShowInventoryMenu(class_310.method_1551())) return;
        int y = this.gexpress$roleInputY();
        // A 200 px wide box, centred horizontally on the role-input row.
        this.gexpress$doomsayerInput = new class_342(
            this.field_22793,
            this.field_22789 / 2 - 100,
            y,
            200,
            18,
            class_2561.method_43471("gui.gexpress.doomsayer.role_input")
        );
        this.gexpress$doomsayerInput.method_1880(64);
        this.gexpress$doomsayerInput.method_47404(class_2561.method_43471("gui.gexpress.doomsayer.role_input"));
        // Starts hidden; the render head hook shows it only while a player is selected.
        this.gexpress$doomsayerInput.field_22764 = false;
        this.method_37063(this.gexpress$doomsayerInput);
    }

    @Inject(method = "method_25394", at = @At("HEAD"), remap = false)
    private void gexpress$prepareDoomsayerMenu(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        this.gexpress$ensureDoomsayerInput();
        // The role stage is visible only while the menu is shown and the selected player is still
        // among the current targets.
        boolean visible = ClientDoomsayerState.shouldShowInventoryMenu(class_310.method_1551())
            && this.gexpress$doomsayerSelectedPlayer != null
            && ClientDoomsayerState.target(this.gexpress$doomsayerSelectedPlayer) != null;
        // A selection whose target has gone is dropped, which returns the menu to the player row.
        if (this.gexpress$doomsayerSelectedPlayer != null && !visible) {
            this.gexpress$doomsayerSelectedPlayer = null;
        }
        if (this.gexpress$doomsayerInput != null) {
            this.gexpress$doomsayerInput.field_22764 = visible;
            // A hidden input also loses focus, so key presses stop reaching it.
            if (!visible) this.gexpress$doomsayerInput.method_25365(false);
        }
    }

    @Inject(method = "method_25394", at = @At("TAIL"), remap = false)
    private void gexpress$renderDoomsayerMenu(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Cleared before the early return, so no stale targets stay clickable once the menu
        // disappears.
        this.gexpress$doomsayerPlayers.clear();
        this.gexpress$doomsayerRoles.clear();
        this.gexpress$doomsayerScrollButtons.clear();
        class_310 client = class_310.method_1551();
        if (!ClientDoomsayerState.shouldShowInventoryMenu(client)) return;

        if (this.gexpress$doomsayerSelectedPlayer == null) {
            this.gexpress$renderPlayerChoices(context, mouseX, mouseY, client);
        } else {
            this.gexpress$renderRoleChoices(context, mouseX, mouseY, client);
        }
    }

    @Unique
    private void gexpress$renderPlayerChoices(class_332 context, int mouseX, int mouseY, class_310 client) {
        List<DoomsayerStatePayload.Target> targets = ClientDoomsayerState.targets();
        // With no targets only a message is drawn, and no click targets are added.
        if (targets.isEmpty()) {
            context.method_27534(
                this.field_22793,
                class_2561.method_43471("gui.gexpress.doomsayer.no_targets"),
                this.field_22789 / 2,
                Math.min(this.field_22790 - 40, this.field_22790 / 2 + 64),
                0xFF8FA79A
            );
            return;
        }
        // Slots that fit in the width minus 76 px of margin for the arrows, at least 1; e.g. width
        // 320 gives 244 / 36 = 6.
        int widthLimitedSlots = Math.max(1, (this.field_22789 - 76) / GEXPRESS$SLOT_STEP);
        // The smallest of the target count, 8 and the width limit, never below 1; with 10 targets
        // and width 320 that is 6.
        this.gexpress$doomsayerVisiblePlayers = Math.max(1, Math.min(targets.size(), Math.min(GEXPRESS$MAX_VISIBLE_PLAYERS, widthLimitedSlots)));
        int maximumOffset = Math.max(0, targets.size() - this.gexpress$doomsayerVisiblePlayers);
        // Reclamped every frame because the target list or the width may shrink; with 10 targets
        // and 6 visible the offset stays within 0..4.
        this.gexpress$doomsayerScrollOffset = Math.max(0, Math.min(maximumOffset, this.gexpress$doomsayerScrollOffset));
        // The row spans the visible slots without the trailing 4 px gap, e.g. 6 * 36 - 4 = 212,
        // giving startX = 160 - 106 = 54.
        int rowWidth = this.gexpress$doomsayerVisiblePlayers * GEXPRESS$SLOT_STEP - 4;
        int startX = this.field_22789 / 2 - rowWidth / 2;
        // The row sits at height / 2 + 60, at least 48 px above the bottom and at least 52 px from
        // the top; height 240 gives 180.
        int startY = Math.max(52, Math.min(this.field_22790 - 48, this.field_22790 / 2 + 60));
        context.method_27534(
            this.field_22793,
            class_2561.method_43471("gui.gexpress.doomsayer.choose_player"),
            this.field_22789 / 2,
            startY - 28,
            0xFF39F29B
        );
        // The range is 1-based, e.g. offset 2 with 6 visible shows 3 to 8 of 10.
        context.method_27534(
            this.field_22793,
            class_2561.method_43469("gui.gexpress.doomsayer.player_range",
                this.gexpress$doomsayerScrollOffset + 1,
                this.gexpress$doomsayerScrollOffset + this.gexpress$doomsayerVisiblePlayers,
                targets.size()),
            this.field_22789 / 2,
            startY - 15,
            0xFF91A89C
        );
        for (int i = 0; i < this.gexpress$doomsayerVisiblePlayers; i++) {
            // Stays in bounds because the offset never exceeds size minus the visible count.
            DoomsayerStatePayload.Target target = targets.get(this.gexpress$doomsayerScrollOffset + i);
            int x = startX + i * GEXPRESS$SLOT_STEP;
            int y = startY;
            boolean hovered = mouseX >= x && mouseX < x + GEXPRESS$SLOT_SIZE && mouseY >= y && mouseY < y + GEXPRESS$SLOT_SIZE;
            context.method_25293(GEXPRESS$DOOMSAYER_SLOT, x, y, GEXPRESS$SLOT_SIZE, GEXPRESS$SLOT_SIZE, 0.0F, 0.0F, GEXPRESS$SLOT_SIZE, GEXPRESS$SLOT_SIZE, GEXPRESS$SLOT_SIZE, GEXPRESS$SLOT_SIZE);
            // A 16 px face drawn at +8 sits centred in the 32 px slot.
            gexpress$drawHead(context, client, target.playerId(), x + 8, y + 8);
            if (hovered) {
                context.method_49601(x - 1, y - 1, GEXPRESS$SLOT_SIZE + 2, GEXPRESS$SLOT_SIZE + 2, 0xFF83FFC0);
                context.method_51438(this.field_22793, class_2561.method_43470(target.name()), mouseX, mouseY);
            }
            this.gexpress$doomsayerPlayers.add(new DoomsayerPlayerClickTarget(x, y, GEXPRESS$SLOT_SIZE, GEXPRESS$SLOT_SIZE, target.playerId()));
        }
        // Arrows and the scrollbar appear only when not every target fits.
        if (maximumOffset > 0) {
            // The arrows sit just outside the row, clamped to the screen edges; each is enabled
            // only when scrolling that way can still move.
            this.gexpress$drawScrollArrow(context, mouseX, mouseY, Math.max(2, startX - 24), startY + 7, -1, this.gexpress$doomsayerScrollOffset > 0);
            this.gexpress$drawScrollArrow(context, mouseX, mouseY, Math.min(this.field_22789 - 20, startX + rowWidth + 6), startY + 7, 1, this.gexpress$doomsayerScrollOffset < maximumOffset);
            int trackY = startY + GEXPRESS$SLOT_SIZE + 5;
            context.method_25294(startX, trackY, startX + rowWidth, trackY + 3, 0xB0193528);
            // The thumb width is the visible share of the row, at least 12 px; e.g. 212 * 6 / 10 =
            // 127.2 rounds to 127, leaving 85 px of travel.
            int thumbWidth = Math.max(12, Math.round(rowWidth * ((float)this.gexpress$doomsayerVisiblePlayers / (float)targets.size())));
            int travel = Math.max(0, rowWidth - thumbWidth);
            // The thumb position scales the offset over the travel, e.g. offset 2 of 4 gives
            // round(42.5) = 43, so thumbX = 97.
            int thumbX = startX + (maximumOffset == 0 ? 0 : Math.round(travel * ((float)this.gexpress$doomsayerScrollOffset / (float)maximumOffset)));
            context.method_25294(thumbX, trackY, thumbX + thumbWidth, trackY + 3, 0xFF39F29B);
        }
    }

    @Unique
    private void gexpress$drawScrollArrow(class_332 context, int mouseX, int mouseY, int x, int y, int direction, boolean enabled) {
        // A disabled arrow never counts as hovered.
        boolean hovered = enabled && mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18;
        context.method_25294(x, y, x + 18, y + 18, enabled ? (hovered ? 0xE02D5E47 : 0xC012211B) : 0x80404A44);
        context.method_49601(x, y, 18, 18, enabled ? 0xFF39F29B : 0xFF68736D);
        context.method_27534(this.field_22793, class_2561.method_43470(direction < 0 ? "<" : ">"), x + 9, y + 5, enabled ? 0xFFB8FFD8 : 0xFF7B8780);
        // Only enabled arrows become click targets, so a disabled arrow ignores clicks.
        if (enabled) {
            this.gexpress$doomsayerScrollButtons.add(new DoomsayerScrollClickTarget(x, y, 18, 18, direction));
        }
    }

    @Unique
    private void gexpress$renderRoleChoices(class_332 context, int mouseX, int mouseY, class_310 client) {
        DoomsayerStatePayload.Target target = ClientDoomsayerState.target(this.gexpress$doomsayerSelectedPlayer);
        // Nothing is drawn if the selection has gone or the input was never created.
        if (target == null || this.gexpress$doomsayerInput == null) return;

        int inputY = this.gexpress$roleInputY();
        context.method_27534(
            this.field_22793,
            class_2561.method_43469("gui.gexpress.doomsayer.choose_role", target.name()),
            this.field_22789 / 2,
            inputY - 22,
            0xFF39F29B
        );

        // Suggestions take the raw text; gexpress$suggestions does its own stripping and
        // lowercasing.
        List<Role> suggestions = this.gexpress$suggestions(this.gexpress$doomsayerInput.method_1882());
        if (!suggestions.isEmpty()) {
            String typed = this.gexpress$doomsayerInput.method_1882().strip();
            String first = suggestions.getFirst().identifier().method_12832();
            // Ghost text is the rest of the first suggestion after the stripped typed length, e.g. typed
            // "ab" with first suggestion "abcd" shows "cd".
            this.gexpress$doomsayerInput.method_1887(first.length() >= typed.length() ? first.substring(typed.length()) : "");
        } else {
            // With no matching role, any ghost text left from earlier input is cleared.
            this.gexpress$doomsayerInput.method_1887("");
        }

        int listX = this.field_22789 / 2 - 100;
        int listY = inputY + 20;
        for (int i = 0; i < suggestions.size(); i++) {
            Role role = suggestions.get(i);
            // Rows are 12 px tall, starting 20 px below the input.
            int y = listY + i * 12;
            boolean hovered = mouseX >= listX && mouseX < listX + 200 && mouseY >= y && mouseY < y + 12;
            context.method_25294(listX, y, listX + 200, y + 12, hovered ? 0xD02D5E47 : 0xC012211B);
            // The role colour is OR'ed with an opaque alpha byte, so a colour given as plain RGB
            // still draws visibly.
            context.method_25303(this.field_22793, role.identifier().method_12832(), listX + 5, y + 2, 0xFF000000 | role.color());
            this.gexpress$doomsayerRoles.add(new DoomsayerRoleClickTarget(listX, y, 200, 12, role));
        }

        // The controls hint goes 5 px below the last row, clamped to 12 px above the bottom.
        context.method_27534(
            this.field_22793,
            class_2561.method_43471("gui.gexpress.doomsayer.controls"),
            this.field_22789 / 2,
            Math.min(this.field_22790 - 12, listY + suggestions.size() * 12 + 5),
            0xFF91A89C
        );
    }

    @Override
    public boolean gexpress$handleDoomsayerMouse(double mouseX, double mouseY, int button) {
        // Only the left button (0) is handled, and nothing while the menu is hidden; returning
        // false lets the caller process the click.
        if (!ClientDoomsayerState.shouldShowInventoryMenu(class_310.method_1551()) || button != 0) return false;
        // Scroll arrows are tested before role rows and heads, and the first hit consumes the
        // click.
        for (DoomsayerScrollClickTarget target : this.gexpress$doomsayerScrollButtons) {
            if (target.contains(mouseX, mouseY)) {
                this.gexpress$scrollPlayers(target.direction());
                return true;
            }
        }
        for (DoomsayerRoleClickTarget target : this.gexpress$doomsayerRoles) {
            if (target.contains(mouseX, mouseY)) {
                this.gexpress$submitRole(target.role());
                return true;
            }
        }
        for (DoomsayerPlayerClickTarget target : this.gexpress$doomsayerPlayers) {
            if (target.contains(mouseX, mouseY)) {
                // Choosing a head switches to the role stage with an empty, visible and focused
                // input.
                this.gexpress$doomsayerSelectedPlayer = target.playerId();
                // The input may not exist yet if the menu appeared after init.
                this.gexpress$ensureDoomsayerInput();
                if (this.gexpress$doomsayerInput != null) {
                    this.gexpress$doomsayerInput.method_1852("");
                    this.gexpress$doomsayerInput.field_22764 = true;
                    this.gexpress$doomsayerInput.method_25365(true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        class_310 client = class_310.method_1551();
        // Wheel scrolling moves the head row only in the player stage and only when targets
        // outnumber the visible slots; otherwise the screen's normal scrolling runs.
        if (ClientDoomsayerState.shouldShowInventoryMenu(client)
            && this.gexpress$doomsayerSelectedPlayer == null
            && ClientDoomsayerState.targets().size() > this.gexpress$doomsayerVisiblePlayers) {
            // Horizontal scroll wins when it is above the 0.001 threshold; otherwise the vertical
            // amount is used.
            double amount = Math.abs(horizontalAmount) > 0.001 ? horizontalAmount : verticalAmount;
            if (Math.abs(amount) > 0.001) {
                // A positive amount steps back one target and a negative one steps forward.
                this.gexpress$scrollPlayers(amount > 0 ? -1 : 1);
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Unique
    private void gexpress$scrollPlayers(int direction) {
        // Any direction magnitude moves a single slot, clamped to 0..size minus visible, using the
        // visible count from the last render.
        int maximumOffset = Math.max(0, ClientDoomsayerState.targets().size() - Math.max(1, this.gexpress$doomsayerVisiblePlayers));
        this.gexpress$doomsayerScrollOffset = Math.max(0, Math.min(maximumOffset, this.gexpress$doomsayerScrollOffset + Integer.signum(direction)));
    }

    @Override
    public boolean gexpress$handleDoomsayerKey(int keyCode, int scanCode, int modifiers) {
        // Keys reach the menu only in the role stage with an existing input.
        if (!ClientDoomsayerState.shouldShowInventoryMenu(class_310.method_1551())
            || this.gexpress$doomsayerSelectedPlayer == null
            || this.gexpress$doomsayerInput == null) {
            return false;
        }
        // Escape (GLFW 256) returns to the player row and is consumed, so the screen itself does
        // not close.
        if (keyCode == 256) {
            this.gexpress$doomsayerSelectedPlayer = null;
            this.gexpress$doomsayerInput.method_1852("");
            this.gexpress$doomsayerInput.method_25365(false);
            return true;
        }
        // Enter and keypad Enter submit the best match; the key is consumed even when nothing
        // matches.
        if (keyCode == 257 || keyCode == 335) {
            Role match = this.gexpress$bestMatch(this.gexpress$doomsayerInput.method_1882());
            if (match != null) this.gexpress$submitRole(match);
            return true;
        }
        // Tab completes the input to the best match's name without submitting.
        if (keyCode == 258) {
            Role match = this.gexpress$bestMatch(this.gexpress$doomsayerInput.method_1882());
            if (match != null) this.gexpress$doomsayerInput.method_1852(match.identifier().method_12832());
            return true;
        }
        // Other keys go to the focused input and are consumed; when it is unfocused they fall
        // through to the screen.
        if (this.gexpress$doomsayerInput.method_25370()) {
            this.gexpress$doomsayerInput.method_25404(keyCode, scanCode, modifiers);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Menu handling runs first; the screen's own key handling runs only when it returns false.
        return this.gexpress$handleDoomsayerKey(keyCode, scanCode, modifiers) || super.method_25404(keyCode, scanCode, modifiers);
    }

    @Unique
    private void gexpress$submitRole(Role role) {
        // A guess needs a role with an identifier and a selected player; otherwise nothing is
        // sent.
        if (role == null || role.identifier() == null || this.gexpress$doomsayerSelectedPlayer == null) return;
        // Only the identifier's path is sent, and then the screen is closed.
        ClientDoomsayerState.submitGuess(this.gexpress$doomsayerSelectedPlayer, role.identifier().method_12832());
        this.method_25419();
    }

    @Unique
    private List<Role> gexpress$suggestions(String raw) {
        // The query is stripped and lowercased; an empty query matches every role.
        String query = raw == null ? "" : raw.strip().toLowerCase(Locale.ROOT);
        // Keeps the guessableRoles order and takes the first 7 roles whose lowercased path starts
        // with the query.
        return ClientDoomsayerState.guessableRoles().stream()
            .filter(role -> query.isEmpty() || role.identifier().method_12832().toLowerCase(Locale.ROOT).startsWith(query))
            .limit(GEXPRESS$MAX_SUGGESTIONS)
            .toList();
    }

    @Unique
    private Role gexpress$bestMatch(String raw) {
        // Blank input yields no match.
        String query = raw == null ? "" : raw.strip();
        if (query.isEmpty()) return null;
        List<Role> suggestions = this.gexpress$suggestions(query);
        // An exact case-insensitive name wins over earlier prefix matches, e.g. typing spy picks
        // spy even if spymaster is listed first; an exact name past the first 7 matches is not
        // seen.
        for (Role role : suggestions) {
            if (role.identifier().method_12832().equalsIgnoreCase(query)) return role;
        }
        // Otherwise the first prefix match is used, or null when there is none.
        return suggestions.isEmpty() ? null : suggestions.getFirst();
    }

    @Unique
    private int gexpress$roleInputY() {
        // The input sits at height / 2 + 54, at least 34 px from the top and 116 px above the
        // bottom; that leaves room for the list 20 px below, seven 12 px rows and the hint at
        // +109. Height 240 gives 124.
        return Math.max(34, Math.min(this.field_22790 - 116, this.field_22790 / 2 + 54));
    }

    @Unique
    private static void gexpress$drawHead(class_332 context, class_310 client, UUID playerId, int x, int y) {
        // Falls back to the default skin chosen from the UUID when the player is not in the
        // client's player list.
        class_2960 texture = class_1068.method_4648(playerId).comp_1626();
        if (client != null && client.method_1562() != null) {
            class_640 entry = client.method_1562().method_2871(playerId);
            if (entry != null) texture = entry.method_52810().comp_1626();
        }
        class_7532.method_44443(context, texture, x, y, 16);
    }

    private record DoomsayerPlayerClickTarget(int x, int y, int width, int height, UUID playerId) {
        /**
         * Half-open test: the left and top edges are inside and the right and bottom edges are
         * outside, so adjacent rows never both match.
         */
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
        }
    }

    private record DoomsayerRoleClickTarget(int x, int y, int width, int height, Role role) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
        }
    }

    private record DoomsayerScrollClickTarget(int x, int y, int width, int height, int direction) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
        }
    }
}
