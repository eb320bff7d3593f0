// Stand-in for the game mod's sounds that the code plays.
package dev.doctor4t.wathe.index;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class WatheSounds {
    public static final class_3414 BLOCK_DOOR_LOCKED = register("block.door.locked");
    public static final class_3414 BLOCK_DOOR_TOGGLE = register("block.door.toggle");
    public static final class_3414 ITEM_KEY_DOOR = register("item.key.door");
    public static final class_3414 ITEM_LOCKPICK_DOOR = register("item.lockpick.door");

    private WatheSounds() {
    }

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60655("wathe", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
