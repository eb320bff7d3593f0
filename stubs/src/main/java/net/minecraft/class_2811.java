// Stand-in for Minecraft's ButtonClickC2SPacket (intermediary class_2811): a request from a screen.
// The stand-in's players open no screens, so it carries nothing.
package net.minecraft;

public final class class_2811 implements class_2596<Object> {
}
