// Stand-in for Minecraft's CraftRequestC2SPacket (intermediary class_2840): a request from a screen.
// The stand-in's players open no screens, so it carries nothing.
package net.minecraft;

public final class class_2840 implements class_2596<Object> {
}
