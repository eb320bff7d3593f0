// Stand-in for Minecraft's ParticleEffect (intermediary class_2394): a particle that can be shown.
package net.minecraft;

public interface class_2394 {
}
