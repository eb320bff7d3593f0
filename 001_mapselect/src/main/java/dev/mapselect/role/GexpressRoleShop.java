package dev.mapselect.role;

import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.util.ShopEntry;
import dev.mapselect.modifier.ModifierUtils;
import dev.mapselect.registry.MapSelectBlocks;
import dev.mapselect.registry.MapSelectModifiers;

import net.minecraft.class_1657;
import net.minecraft.class_1799;

/**
 * What the add-on puts in the game's shop: a note for the Muted, who cannot speak, and a rat trap
 * for Pest Control.
 */
public final class GexpressRoleShop {
    private GexpressRoleShop() {
    }

    public static boolean hasMutedModifier(class_1657 player) {
        return ModifierUtils.has(player, MapSelectModifiers.MUTED.identifier());
    }

    public static ShopEntry mutedNoteEntry() {
        return new ShopEntry(new class_1799(WatheItems.NOTE));
    }

    public static ShopEntry ratTrapEntry() {
        return new ShopEntry(new class_1799(MapSelectBlocks.RAT_TRAP_ITEM));
    }
}
