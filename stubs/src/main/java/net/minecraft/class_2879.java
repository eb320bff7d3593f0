// Stand-in for Minecraft's HandSwingC2SPacket (intermediary class_2879): the player swings a hand.
package net.minecraft;

public record class_2879(class_1268 hand) implements class_2596<Object> {
}
