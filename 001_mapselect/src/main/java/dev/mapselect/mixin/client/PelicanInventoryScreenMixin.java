/*
 * Adds a pelican digest menu to the limited inventory screen, drawn after the screen renders. Each
 * render clears both click-target lists and refills them with the slots and enabled arrows it
 * actually drew, so gexpress$handlePelicanMouse only hits what the last frame showed. The row
 * lists ClientVultureState.bellyEntries() from the scroll offset onward, with a head, digestion
 * bar and percentage per entry. Clicking a slot calls requestDigest for that player. Offset and
 * visible count persist between frames and are clamped on every render and scroll.
 */
package dev.mapselect.mixin.client;

import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedHandledScreen;
import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedInventoryScreen;
import dev.mapselect.client.role.pelican.ClientVultureState;
import dev.mapselect.client.role.pelican.PelicanInventoryInput;
import dev.mapselect.network.role.pelican.VultureProgressPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1068;
import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_7532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LimitedInventoryScreen.class, remap = false)
public abstract class PelicanInventoryScreenMixin extends LimitedHandledScreen<class_1723>
        implements PelicanInventoryInput {

    @Unique
    private static final class_2960 GEXPRESS$PELICAN_SLOT =
            class_2960.method_60655("gexpress", "textures/gui/pelican_slot.png");

    @Unique
    private static final int GEXPRESS$TEXTURE_SIZE = 30;

    @Unique
    private static final int GEXPRESS$SLOT_SIZE = 32;

    /**
     * Horizontal distance between slot left edges: a 32 pixel slot plus an 8 pixel gap. The row
     * width drops the trailing gap.
     */
    @Unique
    private static final int GEXPRESS$SLOT_STEP = 40;

    @Unique
    private static final int GEXPRESS$MAX_VISIBLE_PLAYERS = 8;

    /**
     * Click areas of the slots drawn in the last frame; cleared and rebuilt on every render.
     */
    @Unique
    private final List<PelicanDigestClickTarget> gexpress$pelicanTargets = new ArrayList<>();

    @Unique
    private final List<PelicanScrollClickTarget> gexpress$pelicanScrollButtons = new ArrayList<>();

    /**
     * Index of the first visible belly entry, kept between 0 and size minus visible count.
     */
    @Unique
    private int gexpress$pelicanScrollOffset;

    @Unique
    private int gexpress$pelicanVisiblePlayers = 1;

    protected PelicanInventoryScreenMixin(class_1723 handler, class_1661 inventory,
                                          class_2561 title) {
        super(handler, inventory, title);
    }

    @Inject(method = "method_25394", at = @At("TAIL"), remap = false)
    private void gexpress$renderPelicanMenu(class_332 context, int mouseX, int mouseY, float delta,
                                            CallbackInfo ci) {
        // Clearing first means a hidden or empty menu leaves no stale clickable areas from an
        // earlier frame.
        gexpress$pelicanTargets.clear();
        gexpress$pelicanScrollButtons.clear();
        class_310 client = class_310.method_1551();
        if (!ClientVultureState.shouldShowInventoryMenu(client)) return;

        List<VultureProgressPayload.BellyEntry> belly = ClientVultureState.bellyEntries();
        // An empty list shows a message and registers no targets, so clicks and wheel scrolling
        // pass through.
        if (belly.isEmpty()) {
            context.method_27534(this.field_22793,
                    class_2561.method_43471("gui.gexpress.pelican.no_targets"),
                    this.field_22789 / 2, Math.min(this.field_22790 - 40, this.field_22790 / 2 + 64), -5720693);
            return;
        }

        // Visible slots are limited by the screen width and a fixed maximum.
        int widthLimitedSlots = Math.max(1, (this.field_22789 - 76) / 40);
        // Example: width 400 gives (400 - 76) / 40 = 8 slots, so 5 entries show all 5, while width
        // 200 gives 3. At least one slot is always shown.
        gexpress$pelicanVisiblePlayers = Math.max(1,
                Math.min(belly.size(), Math.min(GEXPRESS$MAX_VISIBLE_PLAYERS, widthLimitedSlots)));
        int maximumOffset = Math.max(0, belly.size() - gexpress$pelicanVisiblePlayers);
        // Re-clamps a stored offset after the list shrinks or the screen narrows, keeping
        // belly.get(offset + i) in range. With 10 entries and 8 visible, offsets run 0 to 2.
        gexpress$pelicanScrollOffset = Math.max(0, Math.min(maximumOffset, gexpress$pelicanScrollOffset));
        int rowWidth = gexpress$pelicanVisiblePlayers * GEXPRESS$SLOT_STEP - 8;
        int startX = this.field_22789 / 2 - rowWidth / 2;
        // Keeps the row at least 48 pixels down so the title and status drawn 29 and 16 pixels
        // above stay visible. On short screens this 48 floor wins.
        int startY = Math.max(48, Math.min(this.field_22790 - 62, this.field_22790 / 2 + 54));
        context.method_27534(this.field_22793,
                class_2561.method_43471("gui.gexpress.pelican.digest_title"), this.field_22789 / 2, startY - 29,
                -3809444);

        int cooldownTicks = ClientVultureState.digestCooldownTicks();
        // Ticks become whole seconds rounded up: 21 ticks show 2, 20 show 1.
        class_2561 status = cooldownTicks > 0
                ? class_2561.method_43469("gui.gexpress.pelican.digest_cooldown",
                (cooldownTicks + 19) / 20)
                : class_2561.method_43471("gui.gexpress.pelican.digest_hint");
        context.method_27534(this.field_22793, status,
                this.field_22789 / 2, startY - 16, cooldownTicks > 0 ? -24480 : -5720693);

        for (int i = 0; i < gexpress$pelicanVisiblePlayers; i++) {
            VultureProgressPayload.BellyEntry entry = belly.get(gexpress$pelicanScrollOffset + i);
            int x = startX + i * 40;
            int y = startY;
            // The hover area reaches 14 pixels below the slot to cover the bar and percentage,
            // matching the click target added at the end of the loop.
            boolean hovered = mouseX >= x && mouseX < x + GEXPRESS$SLOT_SIZE
                    && mouseY >= y && mouseY < y + GEXPRESS$SLOT_SIZE + 14;
            boolean ready = entry.digestionPercent() >= 100;

            context.method_25293(GEXPRESS$PELICAN_SLOT, x, y,
                    GEXPRESS$SLOT_SIZE, GEXPRESS$SLOT_SIZE, 0.0F, 0.0F,
                    GEXPRESS$TEXTURE_SIZE, GEXPRESS$TEXTURE_SIZE,
                    GEXPRESS$TEXTURE_SIZE, GEXPRESS$TEXTURE_SIZE);
            gexpress$drawHead(context, client, entry.playerId(), x + 8, y + 8);

            // Fill scales with percent: 50 gives 16 pixels, while 0 leaves only the dark track.
            int barWidth = Math.round(GEXPRESS$SLOT_SIZE * (entry.digestionPercent() / 100.0F));
            context.method_25294(x, y + GEXPRESS$SLOT_SIZE + 1,
                    x + GEXPRESS$SLOT_SIZE, y + GEXPRESS$SLOT_SIZE + 3, -1339609061);
            if (barWidth > 0) {
                context.method_25294(x, y + GEXPRESS$SLOT_SIZE + 1,
                        x + barWidth, y + GEXPRESS$SLOT_SIZE + 3, ready ? -4657060 : -9335761);
            }
            context.method_27534(this.field_22793,
                    class_2561.method_43470(entry.digestionPercent() + "%"),
                    x + GEXPRESS$SLOT_SIZE / 2, y + GEXPRESS$SLOT_SIZE + 5,
                    ready ? -2490479 : -4537186);
            // A ready slot gets a wider outline whose colour shows whether the cooldown is over.
            // Hovering outlines only slots not yet ready.
            if (ready) {
                context.method_49601(x - 2, y - 2,
                        GEXPRESS$SLOT_SIZE + 4, GEXPRESS$SLOT_SIZE + 4,
                        cooldownTicks <= 0 ? -2490523 : -24480);
            } else if (hovered) {
                context.method_49601(x - 1, y - 1,
                        GEXPRESS$SLOT_SIZE + 2, GEXPRESS$SLOT_SIZE + 2, -5651365);
            }
            if (hovered) {
                // The ready tooltip needs both full digestion and no cooldown; otherwise the
                // progress text is shown.
                class_2561 tooltip = ready && cooldownTicks <= 0
                        ? class_2561.method_43469("gui.gexpress.pelican.digest_ready", entry.name())
                        : class_2561.method_43469("gui.gexpress.pelican.digest_progress",
                        entry.name(), entry.digestionPercent());
                context.method_51438(this.field_22793, tooltip, mouseX, mouseY);
            }
            gexpress$pelicanTargets.add(new PelicanDigestClickTarget(x, y,
                    GEXPRESS$SLOT_SIZE, GEXPRESS$SLOT_SIZE + 14,
                    entry.playerId()));
        }

        // Arrows appear only when entries exceed the visible count. Each is clamped inside the
        // screen edges and disabled at its end of the range.
        if (maximumOffset > 0) {
            gexpress$drawScrollArrow(context, mouseX, mouseY,
                    Math.max(2, startX - 24), startY + 7, -1, gexpress$pelicanScrollOffset > 0);
            gexpress$drawScrollArrow(context, mouseX, mouseY,
                    Math.min(this.field_22789 - 20, startX + rowWidth + 6), startY + 7,
                    1, gexpress$pelicanScrollOffset < maximumOffset);
        }
    }

    @Unique
    private void gexpress$drawScrollArrow(class_332 context, int mouseX, int mouseY, int x, int y,
                                          int direction, boolean enabled) {
        // Disabled arrows never highlight and are not added as click targets, so clicks on them
        // fall through.
        boolean hovered = enabled
                && mouseX >= x && mouseX < x + 18
                && mouseY >= y && mouseY < y + 18;
        context.method_25294(x, y, x + 18, y + 18, enabled
                ? (hovered ? -531471320 : -1071963119)
                : -2142613952);
        context.method_49601(x, y, 18, 18, enabled ? -3809444 : -9143704);
        context.method_27534(this.field_22793,
                class_2561.method_43470(direction < 0 ? "<" : ">"), x + 9, y + 5,
                enabled ? -1704019 : -8091272);
        if (enabled) {
            gexpress$pelicanScrollButtons.add(new PelicanScrollClickTarget(
                    x, y, 18, 18, direction));
        }
    }

    @Override
    public boolean gexpress$handlePelicanMouse(double mouseX, double mouseY, int button) {
        // Only the left button (0) is handled, and arrows are tested before slots. A true result
        // means the click was consumed.
        if (!ClientVultureState.shouldShowInventoryMenu(class_310.method_1551()) || button != 0) {
            return false;
        }
        for (PelicanScrollClickTarget target : gexpress$pelicanScrollButtons) {
            if (target.contains(mouseX, mouseY)) {
                gexpress$scrollPlayers(target.direction());
                return true;
            }
        }
        for (PelicanDigestClickTarget target : gexpress$pelicanTargets) {
            if (target.contains(mouseX, mouseY)) {
                // Sends a digest request for the clicked slot's player UUID; clicks outside every
                // target return false.
                ClientVultureState.requestDigest(target.playerId());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                double horizontalAmount, double verticalAmount) {
        // Falls back to the screen's own scrolling when the menu is hidden or every entry already
        // fits.
        if (!ClientVultureState.shouldShowInventoryMenu(class_310.method_1551())
                || ClientVultureState.bellyEntries().size() <= gexpress$pelicanVisiblePlayers) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        // Horizontal scroll wins when non-trivial. A positive amount moves toward earlier entries,
        // always by exactly one.
        double amount = Math.abs(horizontalAmount) > 0.001 ? horizontalAmount : verticalAmount;
        if (Math.abs(amount) > 0.001) {
            gexpress$scrollPlayers(amount > 0.0 ? -1 : 1);
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Unique
    private void gexpress$scrollPlayers(int direction) {
        // Recomputes the limit from the current list and steps only by the sign of direction,
        // staying within 0 and size minus visible.
        int maximumOffset = Math.max(0, ClientVultureState.bellyEntries().size()
                - Math.max(1, gexpress$pelicanVisiblePlayers));
        gexpress$pelicanScrollOffset = Math.max(0, Math.min(maximumOffset,
                gexpress$pelicanScrollOffset + Integer.signum(direction)));
    }

    @Unique
    private static void gexpress$drawHead(class_332 context, class_310 client,
                                          UUID playerId, int x, int y) {
        // Falls back to the default skin when the player is not in the tab list.
        class_2960 texture = class_1068.method_4648(playerId).comp_1626();
        // The tab-list lookup needs a network handler; without one the head keeps the UUID-derived
        // default.
        if (client != null && client.method_1562() != null) {
            class_640 entry = client.method_1562().method_2871(playerId);
            if (entry != null) texture = entry.method_52810().comp_1626();
        }
        class_7532.method_44443(context, texture, x, y, 16);
    }

    /**
     * Half-open hit test: the right and bottom edges lie outside, so adjacent areas never both
     * match.
     */
    private record PelicanDigestClickTarget(int x, int y, int width, int height, UUID playerId) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }

    private record PelicanScrollClickTarget(int x, int y, int width, int height, int direction) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }
}
