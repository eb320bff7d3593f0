/*
 * Gold drink tray block with a "paid" state flag whose entity is a drink-flagged plate. On use, a
 * creative player who sneaks toggles paid mode. A creative player holding an item stocks the tray
 * with a copy of it. A poison vial marks the plate with the user's id if no poisoner is pending.
 * An empty hand takes a random single copy, limited by the matching items already carried and by
 * the thirsty modifier. In paid mode the player's shop balance is charged first. Tray stock is
 * never removed, but a pending poisoner goes onto one taken drink and is then cleared.
 */
package dev.mapselect.block;

import com.mojang.serialization.MapCodec;

import dev.doctor4t.wathe.block.DrinkTrayBlock;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.index.WatheDataComponentTypes;
import dev.doctor4t.wathe.index.WatheItems;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.modifier.ModifierUtils;
import dev.mapselect.registry.MapSelectModifiers;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public class GoldDrinkTrayBlock extends DrinkTrayBlock {
    public static final MapCodec<GoldDrinkTrayBlock> CODEC = class_2237.method_54094(GoldDrinkTrayBlock::new);
    /**
     * This property must be added in method_9515, or the state could not hold it. The constructor
     * makes false its default.
     */
    public static final class_2746 PAID = class_2746.method_11825("paid");

    public GoldDrinkTrayBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.method_9564().method_11657(PAID, false));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Creative sneak-use toggles paid mode on the server instead of taking or adding anything.
        if (player.method_5715() && player.method_7337()) {
            if (!world.field_9236) {
                boolean paid = !state.method_11654(PAID);
                world.method_8652(pos, state.method_11657(PAID, paid), 3);
                player.method_7353(class_2561.method_43470("Paid mode " + (paid ? "enabled" : "disabled") + ".").method_27692(paid ? class_124.field_1065 : class_124.field_1080), true);
            }
            return class_1269.field_5812;
        }

        // The client reports success without acting; all changes happen on the server.
        if (world.field_9236) return class_1269.field_5812;
        if (!(world.method_8321(pos) instanceof GoldBeveragePlateBlockEntity plate)) return class_1269.field_5811;

        class_1799 held = player.method_5998(class_1268.field_5808);
        // addItem copies the stack, so the creative player's held item is not consumed.
        if (player.method_7337() && !held.method_7960()) {
            plate.addItem(held);
            return class_1269.field_5812;
        }

        // A second vial while a poisoner is pending is not consumed and falls through to the final
        // field_5811 return.
        if (!held.method_7960() && held.method_31574(WatheItems.POISON_VIAL) && plate.getPoisoner() == null) {
            plate.setPoisoner(player.method_5845());
            held.method_7934(1);
            player.method_17356(class_3417.field_14978, class_3419.field_15245, 0.5f, 1.0f);
            return class_1269.field_5812;
        }

        if (held.method_7960()) return takeItem(state, world, player, plate);
        return class_1269.field_5811;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        builder.method_11667(PAID);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        GoldBeveragePlateBlockEntity plate = new GoldBeveragePlateBlockEntity(pos, state);
        plate.setDrink(true);
        return plate;
    }

    private class_1269 takeItem(class_2680 state, class_1937 world, class_1657 player, GoldBeveragePlateBlockEntity plate) {
        List<class_1799> tray = plate.getStoredItems();
        // An empty tray still consumes the interaction.
        if (tray.isEmpty()) return class_1269.field_5812;
        int matchingItems = countMatchingTrayItems(player, tray);
        boolean thirsty = ModifierUtils.has(player, MapSelectModifiers.THIRSTY_ID);
        // Without thirsty, carrying even one matching item blocks taking. With thirsty and a limit
        // of 3, a player carrying 2 can take one more and is refused at 3.
        if (!thirsty && matchingItems > 0) return class_1269.field_5811;
        if (thirsty && matchingItems >= GexpressConfig.getThirstyDrinkLimit()) return class_1269.field_5812;

        int price = GexpressConfig.getGoldDrinkTrayPrice();
        // Limits are checked before charging, so a refused take costs nothing. A failed charge
        // still returns field_5812, which ends the interaction.
        if (state.method_11654(PAID) && !player.method_7337() && price > 0 && !tryCharge(player, price)) {
            return class_1269.field_5812;
        }

        // Each list entry is equally likely, so an item added twice is picked twice as often. The
        // copy leaves the tray unchanged.
        class_1799 randomItem = tray.get(world.field_9229.method_43048(tray.size())).method_7972();
        randomItem.method_7939(1);
        randomItem.method_57379(class_9334.field_50071, 1);

        String poisoner = plate.getPoisoner();
        // The poison applies only to this drink; clearing it makes the next take unpoisoned.
        if (poisoner != null) {
            randomItem.method_57379(WatheDataComponentTypes.POISONER, poisoner);
            plate.setPoisoner(null);
        }

        player.method_17356(class_3417.field_15197, class_3419.field_15245, 1.0f, 1.0f);
        // The main hand was checked empty before takeItem was called, so replacing it discards
        // nothing.
        player.method_6122(class_1268.field_5808, randomItem);
        return class_1269.field_5812;
    }

    // Counts inventory items that match any item kind on the tray
    private static int countMatchingTrayItems(class_1657 player, List<class_1799> tray) {
        int count = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_7960()) continue;
            for (class_1799 trayItem : tray) {
                if (!trayItem.method_7960() && stack.method_31574(trayItem.method_7909())) {
                    // The break counts each slot only once, even when the tray holds the same item
                    // kind more than once. Slots of 2 and 1 give 3.
                    count += stack.method_7947();
                    break;
                }
            }
        }
        return count;
    }

    /**
     * When the balance is at least the price, it deducts the price and syncs the shop component to
     * the player. Otherwise it shows the player a message and leaves the balance untouched.
     */
    private boolean tryCharge(class_1657 player, int price) {
        PlayerShopComponent shop = PlayerShopComponent.KEY.get(player);
        if (shop.balance < price) {
            player.method_7353(class_2561.method_43470("You need " + price + " coins.").method_27692(class_124.field_1061), true);
            return false;
        }
        shop.setBalance(shop.balance - price);
        PlayerShopComponent.KEY.sync(player);
        return true;
    }
}
