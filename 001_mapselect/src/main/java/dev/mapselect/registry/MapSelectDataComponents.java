/*
 * Registers the string component that stores a stack's weapon skin under the "gexpress" namespace,
 * with a codec for saving and one for network sync.
 */
package dev.mapselect.registry;

import com.mojang.serialization.Codec;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

public final class MapSelectDataComponents {

    public static final class_9331<String> WEAPON_SKIN = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655("gexpress", "weapon_skin"),
            class_9331.<String>method_57873()
                    .method_57881(Codec.STRING)
                    .method_57882(class_9135.field_48554)
                    .method_57880());

    private MapSelectDataComponents() {}

    /**
     * This is empty on purpose: calling it loads the class, which runs the static registration
     * above.
     */
    public static void register() {}
}
