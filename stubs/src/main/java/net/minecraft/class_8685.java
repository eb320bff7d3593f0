// Stand-in for Minecraft's SkinTextures (intermediary class_8685): the texture a player's skin is drawn with.
package net.minecraft;

/** @param comp_1626 texture */
public record class_8685(class_2960 comp_1626) {
}
