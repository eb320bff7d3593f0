/*
 * Block entity that keeps copied item stacks in insertion order, an optional poisoner name and a
 * drink flag. Every setter and addItem ends in sync, which marks the entity changed and, on the
 * server, re-sends the unchanged block state so clients get fresh data. Saving writes the stacks
 * under "Items" as "Item<index>" entries. Loading sorts those keys by their number to rebuild the
 * list in its saved order. The update packet and initial chunk data are both built from this NBT.
 */
package dev.mapselect.block;

import dev.mapselect.registry.MapSelectBlockEntities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

public class GoldBeveragePlateBlockEntity extends class_2586 {
    /**
     * getStoredItems returns this list itself, so callers that change it directly skip sync.
     */
    private final List<class_1799> storedItems = new ArrayList<>();
    /**
     * Null means no poisoner; the "poisoner" key is then left out when saving, and a missing key
     * reads back as null.
     */
    private String poisoner;
    private boolean drink;

    public GoldBeveragePlateBlockEntity(class_2338 pos, class_2680 state) {
        super(MapSelectBlockEntities.GOLD_BEVERAGE_PLATE, pos, state);
    }

    public List<class_1799> getStoredItems() {
        return storedItems;
    }

    public void addItem(class_1799 stack) {
        // Empty stacks are ignored. A copy is stored so that later shrinking of the caller's stack
        // leaves the stored one unchanged.
        if (stack.method_7960()) return;
        storedItems.add(stack.method_7972());
        sync();
    }

    public String getPoisoner() {
        return poisoner;
    }

    public void setPoisoner(String poisoner) {
        this.poisoner = poisoner;
        sync();
    }

    public boolean isDrink() {
        return drink;
    }

    public void setDrink(boolean drink) {
        this.drink = drink;
        sync();
    }

    private void sync() {
        method_5431();
        // The update is sent only when a world is attached and it is not the client side. Old and
        // new state are the same, so only listeners are notified and the block does not change.
        if (field_11863 != null && !field_11863.field_9236) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
        }
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11007(nbt, registryLookup);
        class_2487 itemsNbt = new class_2487();
        // The key uses the list position, so skipped empty stacks leave gaps: items at 0 and 2
        // give Item0 and Item2.
        for (int i = 0; i < storedItems.size(); i++) {
            class_1799 stack = storedItems.get(i);
            if (!stack.method_7960()) {
                itemsNbt.method_10566("Item" + i, stack.method_57358(registryLookup));
            }
        }
        nbt.method_10566("Items", itemsNbt);
        if (poisoner != null) {
            nbt.method_10582("poisoner", poisoner);
        }
        nbt.method_10556("Drink", drink);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11014(nbt, registryLookup);
        // The list is cleared first so that a reload replaces the contents instead of appending to
        // them.
        storedItems.clear();
        if (nbt.method_10545("Items")) {
            class_2487 itemsNbt = nbt.method_10562("Items");
            List<String> keys = new ArrayList<>(itemsNbt.method_10541());
            // A string sort would put Item10 before Item2. The numeric suffix keeps the saved
            // order, and parseInt throws on any key not shaped "Item<number>".
            keys.sort(Comparator.comparingInt(k -> Integer.parseInt(k.substring("Item".length()))));
            for (String key : keys) {
                // Entries that fail to parse are dropped, so the list can come back shorter than
                // it was saved.
                Optional<class_1799> stack = class_1799.method_57360(registryLookup, itemsNbt.method_10562(key));
                stack.ifPresent(storedItems::add);
            }
        }
        poisoner = nbt.method_10545("poisoner") ? nbt.method_10558("poisoner") : null;
        drink = nbt.method_10577("Drink");
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registryLookup) {
        return method_38244(registryLookup);
    }
}
