// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779), handed to HUD callbacks.
package net.minecraft;

public interface class_9779 {
}
