/*
 * Registers the add-on's one sound event when the class loads.
 */
package dev.mapselect.registry;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * The add-on's sound events.
 */
public final class MapSelectSounds {
    public static final class_3414 GREYIFER_PLUSH_HONK = register("greyifer_plush_honk");

    private MapSelectSounds() {
    }

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60655("gexpress", path);
        // The event is built from the same gexpress id it is stored under, so the id it reports
        // matches its registry key.
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    /**
     * Loading this class registers its sounds.
     */
    public static void register() {
    }
}
