// Stand-in for Minecraft's Text (intermediary class_2561): chat text, a content with a style and the texts appended
// to it. The stand-in has no language files, so a translatable text reads as its key.
package net.minecraft;

import com.mojang.brigadier.Message;

import java.util.List;

public interface class_2561 extends Message {
    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(new class_5250.Literal(text));
    }

    /** translatable */
    static class_5250 method_43471(String key) {
        return new class_5250(new class_2588(key, new Object[0]));
    }

    /** translatable, with arguments */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(new class_2588(key, args));
    }

    /** empty */
    static class_5250 method_43473() {
        return method_43470("");
    }

    /** getContent */
    class_7417 method_10851();

    /** getStyle */
    class_2583 method_10866();

    /** getSiblings */
    List<class_2561> method_10855();

    /** copy */
    default class_5250 method_27661() {
        class_5250 copy = new class_5250(method_10851()).method_10862(method_10866());
        method_10855().forEach(copy::method_10852);
        return copy;
    }
}
