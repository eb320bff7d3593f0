// Stand-in for Minecraft's SoundInstance (intermediary class_1113): a sound to play on the client.
package net.minecraft;

public interface class_1113 {
}
