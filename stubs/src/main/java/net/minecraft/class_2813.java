// Stand-in for Minecraft's ClickSlotC2SPacket (intermediary class_2813): a request from a screen.
// The stand-in's players open no screens, so it carries nothing.
package net.minecraft;

public final class class_2813 implements class_2596<Object> {
}
