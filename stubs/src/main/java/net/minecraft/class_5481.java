// Stand-in for Minecraft's OrderedText (intermediary class_5481): a line of text ready to be drawn. The stand-in keeps
// the line's characters, so that what is drawn of it can be recorded.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    /** The line's characters. */
    String string();
}
