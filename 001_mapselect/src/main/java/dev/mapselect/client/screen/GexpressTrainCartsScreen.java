package dev.mapselect.client.screen;

import com.google.gson.Gson;

import dev.mapselect.preset.map.MapPreset;
import dev.mapselect.preset.train.TrainPreset;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * The train-cart editor's rules: which train a map loads, a cart region as the text "x1 y1 z1 x2
 * y2 z2", and the copy of a train preset that the editor changes.
 */
final class GexpressTrainCartsScreen {
    private static final Gson GSON = new Gson();

    private GexpressTrainCartsScreen() {
    }

    /**
     * The train preset the map loads, or null when the map names none.
     */
    static String trainName(MapPreset map) {
        return map == null || map.defaultTrainPreset == null || map.defaultTrainPreset.isBlank()
                ? null : map.defaultTrainPreset.strip();
    }

    /**
     * A copy of the preset for the editor to change, with a cart list it can change; the next
     * save sends it when its carts changed.
     */
    static TrainPreset mutableTrainPreset(String name, TrainPreset original) {
        TrainPreset copy = GSON.fromJson(GSON.toJson(original), TrainPreset.class);
        copy.trainCarts = copy.trainCarts == null ? new ArrayList<>() : new ArrayList<>(copy.trainCarts);
        GexpressOptionsScreen.editTrainPreset(name, copy);
        return copy;
    }

    /**
     * Each cart's corners as the editor's field shows them; an empty cart is blank.
     */
    static List<String> cartRows(TrainPreset preset) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < preset.cartCount(); i++) {
            TrainPreset.CartData cart = preset.trainCarts.get(i);
            rows.add(cart == null ? "" : cart.x1 + " " + cart.y1 + " " + cart.z1 + " " + cart.x2 + " " + cart.y2 + " " + cart.z2);
        }
        return rows;
    }

    /**
     * Six whole numbers, split by spaces or commas, as two corners; each axis is put in order, so
     * the first corner is the lowest. Anything else is null.
     */
    static TrainPreset.CartData parseCart(String text) {
        if (text == null) return null;
        String[] parts = text.strip().split("[\\s,]+");
        if (parts.length != 6) return null;
        int[] values = new int[6];
        try {
            for (int i = 0; i < 6; i++) {
                values[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new TrainPreset.CartData(Math.min(values[0], values[3]), Math.min(values[1], values[4]), Math.min(values[2], values[5]),
                Math.max(values[0], values[3]), Math.max(values[1], values[4]), Math.max(values[2], values[5]));
    }

    /**
     * A one-block region at the block the player stands in, or null without a player.
     */
    static String currentPlayerCartString() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return null;
        class_2338 pos = player.method_24515();
        String corner = pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260();
        return corner + " " + corner;
    }
}
