// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): an open container screen.
package net.minecraft;

public class class_1703 {
}
