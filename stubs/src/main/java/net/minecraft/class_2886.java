// Stand-in for Minecraft's PlayerInteractItemC2SPacket (intermediary class_2886): the player uses the item in a hand.
package net.minecraft;

public record class_2886(class_1268 hand, int sequence, float yaw, float pitch) implements class_2596<Object> {
}
