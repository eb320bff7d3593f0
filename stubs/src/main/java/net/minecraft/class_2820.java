// Stand-in for Minecraft's BookUpdateC2SPacket (intermediary class_2820): a request from a screen.
// The stand-in's players open no screens, so it carries nothing.
package net.minecraft;

public final class class_2820 implements class_2596<Object> {
}
