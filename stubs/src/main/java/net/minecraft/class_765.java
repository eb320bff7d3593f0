// Stand-in for Minecraft's LightmapTextureManager (intermediary class_765): the light texture of a frame; the renderer
// is not rebuilt, so it holds nothing.
package net.minecraft;

public class class_765 {
}
