// Stand-in for Minecraft's TranslatableTextContent (intermediary class_2588): a translation key and its arguments.
// With no language files, it reads as its key.
package net.minecraft;

public final class class_2588 implements class_7417 {
    private final String key;
    private final Object[] args;

    public class_2588(String key, Object[] args) {
        this.key = key;
        this.args = args.clone();
    }

    /** getKey */
    public String method_11022() {
        return key;
    }

    /** getArgs */
    public Object[] method_11023() {
        return args.clone();
    }

    @Override
    public String asString() {
        return key;
    }
}
