// Stand-in for Minecraft's ClientPlayPacketListener (intermediary class_2602): where play packets to a client go.
package net.minecraft;

public interface class_2602 {
}
