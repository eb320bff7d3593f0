// Stand-in for Minecraft's NarrationMessageBuilder (intermediary class_6382): what a widget gives the screen narrator,
// one text for each part. The narrator is the host's and is not rebuilt.
package net.minecraft;

public interface class_6382 {
    /** put */
    void method_37034(class_6381 part, class_2561 text);
}
