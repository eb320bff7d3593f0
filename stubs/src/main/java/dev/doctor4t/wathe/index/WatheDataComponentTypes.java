// Stand-in for the game mod's item data: a weapon's owner and a drink's poisoner, each a player's id as text.
package dev.doctor4t.wathe.index;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

public final class WatheDataComponentTypes {
    public static final class_9331<String> OWNER = register("owner");
    public static final class_9331<String> POISONER = register("poisoner");

    private WatheDataComponentTypes() {
    }

    private static class_9331<String> register(String path) {
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60655("wathe", path),
                class_9331.<String>method_57873().method_57882(class_9135.field_48554).method_57880());
    }
}
