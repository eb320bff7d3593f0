/*
 * Builds and registers the add-on's items under the gexpress namespace when the class loads: plain
 * items, keycards of four tiers, pliers, the ribbon and ledge items tied to blocks, and block
 * items for six blocks. Fields are set in source order, each through register, which stores the
 * item and hands back that same instance, so the field holds exactly what was registered. Calling
 * register() from outside only forces that loading.
 */
package dev.mapselect.registry;

import dev.mapselect.item.FusedOrnamentItem;
import dev.mapselect.item.KeycardItem;
import dev.mapselect.item.PliersItem;
import dev.mapselect.item.RedRibbonItem;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * The add-on's items and its blocks' items. The data component types come first, since items
 * are made with them.
 */
public final class MapSelectItems {
    static {
        // Static initialisers run in textual order, so this block sits above the fields to have
        // the data component types registered before the first item is constructed.
        MapSelectDataComponents.register();
    }

    public static final KeycardItem KEYCARD_BASIC = register("keycard_basic", new KeycardItem(KeycardItem.Tier.BASIC, single()));
    public static final KeycardItem KEYCARD_STAFF = register("keycard_staff", new KeycardItem(KeycardItem.Tier.STAFF, single()));
    public static final KeycardItem KEYCARD_VIP = register("keycard_vip", new KeycardItem(KeycardItem.Tier.VIP, single()));
    public static final KeycardItem KEYCARD_VAULT = register("keycard_vault", new KeycardItem(KeycardItem.Tier.VAULT, single()));
    public static final class_1792 C4 = register("c4", new class_1792(single()));
    public static final class_1792 C4_DETONATOR = register("c4_detonator", new class_1792(single()));
    public static final class_1792 BULLET = register("bullet", new class_1792(new class_1792.class_1793()));
    public static final PliersItem PLIERS = register("pliers", new PliersItem(single()));
    public static final class_1792 SPY_BUG = register("spy_bug", new class_1792(new class_1792.class_1793()));
    /**
     * Reading a MapSelectBlocks field here loads that class first, so its blocks exist before this
     * item is built around one.
     */
    public static final RedRibbonItem RED_RIBBON = register("red_ribbon", new RedRibbonItem(MapSelectBlocks.COIN_BARRIER, new class_1792.class_1793()));
    public static final FusedOrnamentItem GOLD_LEDGE = register("gold_ledge",
            new FusedOrnamentItem(MapSelectBlocks.GOLD_LEDGE, new class_1792.class_1793(), class_2960.method_60655("gexpress", "gold_ledge")));
    public static final class_1747 KEYCARD_READER = blockItem("keycard_reader", MapSelectBlocks.KEYCARD_READER);
    public static final class_1747 LARGE_WOOD_DOOR = blockItem("large_wood_door", MapSelectBlocks.LARGE_WOOD_DOOR);
    public static final class_1747 LEADERBOARD = blockItem("leaderboard", MapSelectBlocks.LEADERBOARD);
    public static final class_1747 GREYIFER_PLUSH = blockItem("greyifer_plush", MapSelectBlocks.GREYIFER_PLUSH);
    public static final class_1747 FLOATING_TEXT = blockItem("floating_text", MapSelectBlocks.FLOATING_TEXT);
    public static final class_1747 GOLD_DRINK_TRAY = blockItem("gold_drink_tray", MapSelectBlocks.GOLD_DRINK_TRAY);

    private MapSelectItems() {
    }

    /**
     * Settings that cap a stack at one item; the keycards, both C4 parts and the pliers use them.
     */
    private static class_1792.class_1793 single() {
        return new class_1792.class_1793().method_7889(1);
    }

    /**
     * Generic so each field keeps its own item type; each path must be distinct, since a path used
     * twice would clash in the registry.
     */
    private static <T extends class_1792> T register(String path, T item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("gexpress", path), item);
    }

    private static class_1747 blockItem(String path, class_2248 block) {
        return register(path, new class_1747(block, new class_1792.class_1793()));
    }

    /**
     * Loading this class registers its items.
     */
    public static void register() {
    }
}
