// Stand-in for Minecraft's SimpleParticleType (intermediary class_2400): a particle with no options, by id.
package net.minecraft;

public record class_2400(class_2960 id) implements class_2394 {
}
