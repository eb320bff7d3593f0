// Stand-in for Minecraft's ShaderProgram (intermediary class_5944): a shader by name; the renderer is not rebuilt,
// so it is never run.
package net.minecraft;

public record class_5944(String name) {
}
