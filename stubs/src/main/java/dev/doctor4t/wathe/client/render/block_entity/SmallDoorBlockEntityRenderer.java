// Stand-in for the game mod's small door renderer: the door as a one-part model, whose part swings open with the
// door's animation. The renderer is not rebuilt, so it is only posed.
package dev.doctor4t.wathe.client.render.block_entity;

import dev.doctor4t.wathe.block_entity.SmallDoorBlockEntity;

import net.minecraft.class_1297;
import net.minecraft.class_630;
import net.minecraft.class_5597;

public class SmallDoorBlockEntityRenderer extends class_5597<class_1297> {
    private final class_630 root = new class_630();
    private final class_630 part = root.method_32086("Door");

    @Override
    public class_630 method_32008() {
        return root;
    }

    /** setAngles: the door's part at rest; its opening is drawn by the game mod's own animation. */
    public void setAngles(SmallDoorBlockEntity entity, float animationProgress) {
        part.method_41923();
    }
}
