// Stand-in for Minecraft's SlotChangedStateC2SPacket (intermediary class_8875): a request from a screen.
// The stand-in's players open no screens, so it carries nothing.
package net.minecraft;

public final class class_8875 implements class_2596<Object> {
}
