package dev.mapselect.item;

import dev.doctor4t.wathe.api.event.GameEvents;
import dev.mapselect.block.CoinBarrierManager;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;

/**
 * Places the Red Ribbon, the barrier players cut with coins.
 */
public class RedRibbonItem extends class_1747 {
    public RedRibbonItem(class_2248 block, class_1792.class_1793 settings) {
        super(block, settings);
    }

    /**
     * Ribbons cut during a round are tied again when the round finishes.
     */
    public static void registerCleanup() {
        GameEvents.ON_FINISH_FINALIZE.register((world, game) -> CoinBarrierManager.restoreCut(world));
    }
}
