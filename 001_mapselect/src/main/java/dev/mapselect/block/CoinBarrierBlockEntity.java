/*
 * Stores a coin barrier's price and title and normalises both on every write and every NBT read.
 * The price stays in 0..MAX_PRICE, and the title is never blank and never longer than
 * MAX_TITLE_LENGTH. Apart from loading, setSettings is the only writer, and it also pushes the new
 * values to clients through the update packet built in method_38235 from method_16887.
 */
package dev.mapselect.block;

import dev.mapselect.registry.MapSelectBlockEntities;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

/**
 * The Red Ribbon's price in coins and the title shown to a player who may cut it.
 */
public final class CoinBarrierBlockEntity extends class_2586 {
    /**
     * The edit screen's price field holds six digits.
     */
    public static final int MAX_PRICE = 999_999;
    public static final int MAX_TITLE_LENGTH = 64;
    public static final String DEFAULT_TITLE = "Red Ribbon";

    /**
     * Starts at 0, which CoinBarrierManager treats as free: no coins are taken.
     */
    private int price;
    private String title = DEFAULT_TITLE;

    public CoinBarrierBlockEntity(class_2338 pos, class_2680 state) {
        super(MapSelectBlockEntities.COIN_BARRIER, pos, state);
    }

    /**
     * Clamps into 0..MAX_PRICE. For example, -5 becomes 0 and 1_500_000 becomes 999_999.
     */
    public static int clampPrice(int price) {
        return Math.max(0, Math.min(MAX_PRICE, price));
    }

    /**
     * Newlines become spaces, the title is stripped and cut to MAX_TITLE_LENGTH; a blank title
     * falls back to DEFAULT_TITLE.
     */
    public static String cleanTitle(String title) {
        String cleaned = title == null ? "" : title.replace('\n', ' ').replace('\r', ' ').strip();
        if (cleaned.length() > MAX_TITLE_LENGTH) cleaned = cleaned.substring(0, MAX_TITLE_LENGTH);
        return cleaned.isBlank() ? DEFAULT_TITLE : cleaned;
    }

    public int price() {
        return price;
    }

    public String title() {
        return title;
    }

    /**
     * Marks the entity dirty, then, only on a world whose field_9236 is false, calls method_8413
     * with the same state as both old and new so clients get the new price and title.
     */
    public void setSettings(int price, String title) {
        this.price = clampPrice(price);
        this.title = cleanTitle(title);
        method_5431();
        if (field_11863 != null && !field_11863.field_9236) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
        }
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        nbt.method_10569("Price", price);
        nbt.method_10582("Title", title);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        // Loaded values pass through the same clamp and clean as setSettings, so out-of-range
        // saved data is pulled back into the limits, and an empty Title becomes DEFAULT_TITLE.
        price = clampPrice(nbt.method_10550("Price"));
        title = cleanTitle(nbt.method_10558("Title"));
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        // The client copy is the full saved NBT from method_38244, so clients see the same price
        // and title as the save.
        return method_38244(registries);
    }
}
