// Stand-in for Minecraft's PlayerInteractBlockC2SPacket (intermediary class_2885): the player uses a block.
package net.minecraft;

public record class_2885(class_1268 hand, class_3965 blockHitResult, int sequence) implements class_2596<Object> {
}
