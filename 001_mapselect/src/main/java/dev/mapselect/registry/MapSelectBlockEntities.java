/*
 * Registers the add-on's block entity types under the gexpress namespace, each bound to the block
 * that creates it. The static fields run in order when the class is first loaded, which the empty
 * register() triggers. Each field reads a MapSelectBlocks field, so loading this class first loads
 * and registers those blocks.
 */
package dev.mapselect.registry;

import dev.mapselect.block.CoinBarrierBlockEntity;
import dev.mapselect.block.FloatingTextBlockEntity;
import dev.mapselect.block.FusedOrnamentBlockEntity;
import dev.mapselect.block.GoldBeveragePlateBlockEntity;
import dev.mapselect.block.GreyiferPlushBlockEntity;
import dev.mapselect.block.KeycardReaderBlockEntity;
import dev.mapselect.block.LargeWoodDoorBlockEntity;
import dev.mapselect.block.LeaderboardBlockEntity;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * The block entity types, each for the blocks that make its entity.
 */
public final class MapSelectBlockEntities {
    /**
     * Each type here is tied to a single block, though the varargs in register accept more.
     */
    public static final class_2591<KeycardReaderBlockEntity> KEYCARD_READER =
            register("keycard_reader", KeycardReaderBlockEntity::new, MapSelectBlocks.KEYCARD_READER);
    public static final class_2591<LargeWoodDoorBlockEntity> LARGE_WOOD_DOOR =
            register("large_wood_door", LargeWoodDoorBlockEntity::new, MapSelectBlocks.LARGE_WOOD_DOOR);
    public static final class_2591<LeaderboardBlockEntity> LEADERBOARD =
            register("leaderboard", LeaderboardBlockEntity::new, MapSelectBlocks.LEADERBOARD);
    public static final class_2591<GreyiferPlushBlockEntity> GREYIFER_PLUSH =
            register("greyifer_plush", GreyiferPlushBlockEntity::new, MapSelectBlocks.GREYIFER_PLUSH);
    public static final class_2591<FloatingTextBlockEntity> FLOATING_TEXT =
            register("floating_text", FloatingTextBlockEntity::new, MapSelectBlocks.FLOATING_TEXT);
    public static final class_2591<FusedOrnamentBlockEntity> FUSED_ORNAMENT =
            register("fused_ornament", FusedOrnamentBlockEntity::new, MapSelectBlocks.FUSED_ORNAMENTED_BLOCK);
    public static final class_2591<GoldBeveragePlateBlockEntity> GOLD_BEVERAGE_PLATE =
            register("gold_beverage_plate", GoldBeveragePlateBlockEntity::new, MapSelectBlocks.GOLD_DRINK_TRAY);
    /**
     * Registered under the id red_ribbon, the same id its block uses in MapSelectBlocks.
     */
    public static final class_2591<CoinBarrierBlockEntity> COIN_BARRIER =
            register("red_ribbon", CoinBarrierBlockEntity::new, MapSelectBlocks.COIN_BARRIER);

    private MapSelectBlockEntities() {
    }

    /**
     * Builds a type from the factory and the given blocks and finishes it with method_11034(null).
     * It then registers the type in class_7923.field_41181 as gexpress:path and returns it, so the
     * field holds the registered type.
     */
    private static <T extends class_2586> class_2591<T> register(String path, class_2591.class_5559<T> factory, class_2248... blocks) {
        return class_2378.method_10230(class_7923.field_41181, class_2960.method_60655("gexpress", path),
                class_2591.class_2592.method_20528(factory, blocks).method_11034(null));
    }

    /**
     * Loading this class registers its types.
     */
    public static void register() {
    }
}
