// Stand-in for Minecraft's PlayerInputC2SPacket (intermediary class_2851): the steering of a ridden vehicle.
package net.minecraft;

public record class_2851(float sideways, float forward, boolean jumping, boolean sneaking) implements class_2596<Object> {
}
