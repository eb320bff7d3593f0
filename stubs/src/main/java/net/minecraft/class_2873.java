// Stand-in for Minecraft's CreativeInventoryActionC2SPacket (intermediary class_2873): a request from a screen.
// The stand-in's players open no screens, so it carries nothing.
package net.minecraft;

public final class class_2873 implements class_2596<Object> {
}
