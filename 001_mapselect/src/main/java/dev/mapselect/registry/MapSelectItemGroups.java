/*
 * Registers one creative tab, gexpress:gexpress, titled G'Express, whose contents come from
 * MapSelectItems. The icon and entry lambdas read MapSelectItems fields only when they run, so
 * loading this class does not load MapSelectItems.
 */
package dev.mapselect.registry;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * The creative tab that lists the add-on's items.
 */
public final class MapSelectItemGroups {
    /**
     * method_47324 builds the tab, and method_10230 registers it in class_7923.field_44687 and
     * returns it for this field.
     */
    public static final class_1761 GEXPRESS = class_2378.method_10230(class_7923.field_44687, class_2960.method_60655("gexpress", "gexpress"),
            FabricItemGroup.builder()
                    .method_47321(class_2561.method_43470("G'Express"))
                    .method_47320(() -> new class_1799(MapSelectItems.KEYCARD_VAULT))
                    .method_47317((context, entries) -> {
                        // Entries are added in this order, which sets their order in the tab: the
                        // four keycards come first and the spy bug last.
                        entries.method_45421(MapSelectItems.KEYCARD_BASIC);
                        entries.method_45421(MapSelectItems.KEYCARD_STAFF);
                        entries.method_45421(MapSelectItems.KEYCARD_VIP);
                        entries.method_45421(MapSelectItems.KEYCARD_VAULT);
                        entries.method_45421(MapSelectItems.KEYCARD_READER);
                        entries.method_45421(MapSelectItems.LARGE_WOOD_DOOR);
                        entries.method_45421(MapSelectItems.LEADERBOARD);
                        entries.method_45421(MapSelectItems.GREYIFER_PLUSH);
                        entries.method_45421(MapSelectItems.FLOATING_TEXT);
                        entries.method_45421(MapSelectItems.GOLD_DRINK_TRAY);
                        entries.method_45421(MapSelectItems.RED_RIBBON);
                        entries.method_45421(MapSelectItems.GOLD_LEDGE);
                        entries.method_45421(MapSelectItems.C4);
                        entries.method_45421(MapSelectItems.C4_DETONATOR);
                        entries.method_45421(MapSelectItems.BULLET);
                        entries.method_45421(MapSelectItems.SPY_BUG);
                    })
                    .method_47324());

    private MapSelectItemGroups() {
    }

    /**
     * Loading this class registers the tab.
     */
    public static void register() {
    }
}
