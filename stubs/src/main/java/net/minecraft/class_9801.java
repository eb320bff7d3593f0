// Stand-in for Minecraft's BuiltBuffer (intermediary class_9801): a finished buffer, ready to draw.
package net.minecraft;

public record class_9801(class_293.class_5596 drawMode, class_293 format) {
}
