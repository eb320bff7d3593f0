// Stand-in for Minecraft's PlayerActionC2SPacket (intermediary class_2846) and its Action (class_2847): the player
// starts, stops or gives up breaking a block.
package net.minecraft;

public record class_2846(class_2847 action, class_2338 pos, class_2350 direction) implements class_2596<Object> {
    /** Action */
    public enum class_2847 {
        /** START_DESTROY_BLOCK */
        field_12968,
        /** ABORT_DESTROY_BLOCK */
        field_12971,
        /** STOP_DESTROY_BLOCK */
        field_12973
    }
}
