// Stand-in for Minecraft's TextContent (intermediary class_7417): what a text says, before its siblings.
package net.minecraft;

public interface class_7417 {
    /** The content as a plain string. */
    String asString();
}
