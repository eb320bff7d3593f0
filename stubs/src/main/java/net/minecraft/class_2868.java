// Stand-in for Minecraft's UpdateSelectedSlotC2SPacket (intermediary class_2868): the player picks a hotbar slot.
package net.minecraft;

public record class_2868(int selectedSlot) implements class_2596<Object> {
}
