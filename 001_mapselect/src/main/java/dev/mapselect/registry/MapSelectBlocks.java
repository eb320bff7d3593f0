/*
 * Creates the add-on's blocks and the rat trap's item and registers them under the gexpress
 * namespace as static fields, and maps ornament ids to items. Registration happens once, in field
 * order, when the class is first initialised. That can come through the empty register() or
 * through another class reading a field, as MapSelectBlockEntities does. Each block's settings
 * differ only in the float passed to method_9632, and floating text also calls method_9634.
 */
package dev.mapselect.registry;

import dev.mapselect.block.CoinBarrierBlock;
import dev.mapselect.block.FloatingTextBlock;
import dev.mapselect.block.FusedOrnamentBlock;
import dev.mapselect.block.GoldDrinkTrayBlock;
import dev.mapselect.block.GoldLedgeBlock;
import dev.mapselect.block.GreyiferPlushBlock;
import dev.mapselect.block.KeycardReaderBlock;
import dev.mapselect.block.LargeWoodDoorBlock;
import dev.mapselect.block.LeaderboardBlock;
import dev.mapselect.item.RatTrapItem;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * The add-on's blocks. Their items are made in MapSelectItems, after the block entity types.
 */
public final class MapSelectBlocks {
    public static final KeycardReaderBlock KEYCARD_READER = register("keycard_reader",
            new KeycardReaderBlock(class_4970.class_2251.method_9637().method_9632(2.0F).method_22488()));
    public static final LargeWoodDoorBlock LARGE_WOOD_DOOR = register("large_wood_door",
            new LargeWoodDoorBlock(class_4970.class_2251.method_9637().method_9632(3.0F).method_22488()));
    public static final LeaderboardBlock LEADERBOARD = register("leaderboard",
            new LeaderboardBlock(class_4970.class_2251.method_9637().method_9632(2.0F).method_22488()));
    public static final GreyiferPlushBlock GREYIFER_PLUSH = register("greyifer_plush",
            new GreyiferPlushBlock(class_4970.class_2251.method_9637().method_9632(0.5F).method_22488()));
    public static final FloatingTextBlock FLOATING_TEXT = register("floating_text",
            new FloatingTextBlock(class_4970.class_2251.method_9637().method_9632(0.5F).method_9634().method_22488()));
    public static final FusedOrnamentBlock FUSED_ORNAMENTED_BLOCK = register("fused_ornamented_block",
            new FusedOrnamentBlock(class_4970.class_2251.method_9637().method_9632(1.5F).method_22488()));
    public static final GoldLedgeBlock GOLD_LEDGE = register("gold_ledge",
            new GoldLedgeBlock(class_4970.class_2251.method_9637().method_9632(1.5F).method_22488()));
    public static final GoldDrinkTrayBlock GOLD_DRINK_TRAY = register("gold_drink_tray",
            new GoldDrinkTrayBlock(class_4970.class_2251.method_9637().method_9632(0.5F).method_22488()));
    /**
     * The field name and the registry id differ here: the coin barrier is registered as
     * red_ribbon. It alone gets a negative value, -1.0, passed to method_9632.
     */
    public static final CoinBarrierBlock COIN_BARRIER = register("red_ribbon",
            new CoinBarrierBlock(class_4970.class_2251.method_9637().method_9632(-1.0F).method_22488()));
    /**
     * The rat trap's item, from the time the trap was a block; it now places the trap entity.
     */
    public static final RatTrapItem RAT_TRAP_ITEM = class_2378.method_10230(class_7923.field_41178,
            class_2960.method_60655("gexpress", "rat_trap"), new RatTrapItem(new class_1792.class_1793()));

    private MapSelectBlocks() {
    }

    /**
     * Registers the block in class_7923.field_41175 as gexpress:path and returns the same typed
     * instance, so each field keeps its concrete block class.
     */
    private static <T extends class_2248> T register(String path, T block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("gexpress", path), block);
    }

    /**
     * The item that an ornament drops: the item registered under the ornament's id, or none.
     */
    public static class_1792 itemForOrnament(class_2960 ornamentId) {
        // A null id skips the registry lookup. A null from either path falls back to
        // class_1802.field_8162, so callers never get null. The lookup reads the same registry the
        // rat trap item is registered in.
        class_1792 item = ornamentId == null ? null : class_7923.field_41178.method_10223(ornamentId);
        return item == null ? class_1802.field_8162 : item;
    }

    /**
     * Loading this class registers its blocks.
     */
    public static void register() {
    }
}
