// Stand-in for Minecraft's dedicated/integrated server.
package net.minecraft.server;

public class MinecraftServer {
}
