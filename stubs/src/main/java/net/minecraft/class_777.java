// Stand-in for Minecraft's BakedQuad (intermediary class_777): one quad of a baked model, as packed vertex data.
package net.minecraft;

public record class_777(int[] vertexData) {
}
