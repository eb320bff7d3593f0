// Stand-in for Minecraft's PlayerMoveC2SPacket (intermediary class_2828): where the player moved to and looks.
package net.minecraft;

public record class_2828(double x, double y, double z, float yaw, float pitch, boolean onGround) implements class_2596<Object> {
}
