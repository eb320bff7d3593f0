// Stand-in for Minecraft's LivingEntity (intermediary class_1309). The stand-in holds no items.
package net.minecraft;

import java.util.UUID;

public class class_1309 extends class_1297 {
    public class_1309(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) {
        return class_1799.field_8037;
    }

    /** stopUsingItem: nothing is in use in the stand-in. */
    public void method_6021() {
    }

    /** swingHand: an animation the stand-in does not show. */
    public void method_23667(class_1268 hand, boolean fromServerPlayer) {
    }
}
