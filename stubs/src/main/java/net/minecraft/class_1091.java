// Stand-in for Minecraft's ModelIdentifier (intermediary class_1091): a model's identifier and its variant.
package net.minecraft;

public record class_1091(class_2960 id, String variant) {
}
