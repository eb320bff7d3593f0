// Stand-in for the game mod's map effects: how a round's map looks, by id.
package dev.doctor4t.wathe.api;

import net.minecraft.class_2960;

public final class WatheMapEffects {
    public static final class_2960 HARPY_EXPRESS_NIGHT = class_2960.method_60655("wathe", "harpy_express_night");

    private WatheMapEffects() {
    }
}
