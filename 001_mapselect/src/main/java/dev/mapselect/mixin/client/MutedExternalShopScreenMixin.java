/*
 * Adds modifier items to the limited inventory store after its widgets are built: a note for a
 * player with the muted modifier and a rat trap for a player with pest control. StoreItemWidgets
 * are gathered from the children, and when a regular shop is present any note or rat trap already
 * shown for an active modifier is removed so it is added again at the end of the row. All
 * remaining widgets are then re-spaced 36 px apart and centered for the new count, and the added
 * widgets fill the next slots on the same row.
 */
package dev.mapselect.mixin.client;

import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedHandledScreen;
import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedInventoryScreen;
import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedInventoryScreen.StoreItemWidget;
import dev.doctor4t.wathe.index.WatheItems;
import dev.mapselect.modifier.PestControlManager;
import dev.mapselect.registry.MapSelectBlocks;
import dev.mapselect.role.GexpressRoleShop;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LimitedInventoryScreen.class, remap = false, priority = 500)
public abstract class MutedExternalShopScreenMixin extends LimitedHandledScreen<class_1723> {
    @Shadow
    @Final
    public class_746 player;

    protected MutedExternalShopScreenMixin(class_1723 handler, class_1661 inventory, class_2561 text) {
        super(handler, inventory, text);
    }

    @Inject(method = "method_25426", at = @At("TAIL"), remap = false)
    private void gexpress$addGexpressItemsToExternalShop(CallbackInfo ci) {
        // The stream result is copied into an ArrayList because removeAll is called on this list
        // later, and toList gives an unmodifiable list.
        List<StoreItemWidget> storeWidgets = new ArrayList<>(method_25396().stream()
                .filter(StoreItemWidget.class::isInstance)
                .map(StoreItemWidget.class::cast)
                .toList());
        boolean muted = GexpressRoleShop.hasMutedModifier(player);
        boolean pestControl = PestControlManager.has(player);
        boolean alreadyHasRatTrap = storeWidgets.stream()
                .anyMatch(widget -> widget.entry.stack().method_31574(MapSelectBlocks.RAT_TRAP_ITEM));
        boolean alreadyHasNote = storeWidgets.stream()
                .anyMatch(widget -> widget.entry.stack().method_31574(WatheItems.NOTE));
        // True when any widget sells something other than a note or rat trap, which marks a shop
        // that was already there.
        boolean hasExistingShop = storeWidgets.stream()
                .anyMatch(widget -> !widget.entry.stack().method_31574(WatheItems.NOTE)
                        && !widget.entry.stack().method_31574(MapSelectBlocks.RAT_TRAP_ITEM));
        // With a regular shop present, note and rat-trap widgets for active modifiers are removed
        // and marked absent so they are re-added after the regular items; without one, existing
        // modifier widgets stay and are not added twice.
        if (hasExistingShop && (muted || pestControl)) {
            List<StoreItemWidget> modifierWidgets = storeWidgets.stream()
                    .filter(widget -> muted && widget.entry.stack().method_31574(WatheItems.NOTE)
                            || pestControl && widget.entry.stack().method_31574(MapSelectBlocks.RAT_TRAP_ITEM))
                    .toList();

            for (StoreItemWidget widget : modifierWidgets) {
                method_37066(widget);
            }
            storeWidgets.removeAll(modifierWidgets);
            if (muted) {
                alreadyHasNote = false;
            }
            if (pestControl) {
                alreadyHasRatTrap = false;
            }
        }
        boolean addNote = muted && !alreadyHasNote;
        boolean addRatTrap = pestControl && !alreadyHasRatTrap;
        // When nothing needs adding, the layout is left exactly as it was built.
        if (!addNote && !addRatTrap) {
            return;
        }

        int renderedSize = storeWidgets.size();
        int totalSize = renderedSize + (addNote ? 1 : 0) + (addRatTrap ? 1 : 0);
        int apart = 36;
        // This centers the whole row. With 3 kept widgets plus a note and a rat trap, totalSize is
        // 5, and for field_22789 of 400 startX is 200 - 90 + 9 = 119.
        int startX = field_22789 / 2 - totalSize * apart / 2 + 9;
        for (int i = 0; i < storeWidgets.size(); i++) {
            storeWidgets.get(i).method_46421(startX + apart * i);
        }

        int x = startX + apart * renderedSize;
        // New widgets take the first kept widget's y. With none kept, y comes from field_22790: a
        // height of 272 gives 240 / 2 - 46 = 74.
        int y = storeWidgets.isEmpty() ? (((LimitedInventoryScreen) (Object) this).field_22790 - 32) / 2 - 46 : storeWidgets.getFirst().method_46427();
        if (addNote) {
            method_37063(new StoreItemWidget((LimitedInventoryScreen) (Object) this, x, y, GexpressRoleShop.mutedNoteEntry(), 120));
            // x moves on one slot, so when both are added the rat trap lands right after the note.
            x += apart;
        }
        if (addRatTrap) {
            method_37063(new StoreItemWidget((LimitedInventoryScreen) (Object) this, x, y, GexpressRoleShop.ratTrapEntry(), 121));
        }
    }
}
