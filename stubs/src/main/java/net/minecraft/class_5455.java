// Stand-in for Minecraft's DynamicRegistryManager (intermediary class_5455).
package net.minecraft;

public interface class_5455 extends class_7225.class_7874 {
}
