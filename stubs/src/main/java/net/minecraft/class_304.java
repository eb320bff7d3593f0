// Stand-in for Minecraft's KeyBinding (intermediary class_304). Each binding is known by its translation key
// from its creation on; press plays the keyboard for a host: the key is down until the client's tick ends.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class class_304 {
    private static final Map<String, class_304> BY_TRANSLATION_KEY = new HashMap<>();

    /** translationKey */
    protected final String field_1660;
    private final int code;
    /** pressed */
    protected boolean field_1653;
    /** timesPressed */
    protected int field_1661;

    public class_304(String translationKey, int code, String category) {
        this.field_1660 = translationKey;
        this.code = code;
        BY_TRANSLATION_KEY.put(translationKey, this);
    }

    @Nullable
    public static class_304 byTranslationKey(String translationKey) {
        return BY_TRANSLATION_KEY.get(translationKey);
    }

    /** The GLFW key code it is bound to. */
    public int code() {
        return code;
    }

    /** getBoundKeyLocalizedText: a printable key shows its character, such as R; another its GLFW code. */
    public class_2561 method_16007() {
        return class_2561.method_43470(code > 32 && code < 127 ? String.valueOf((char) code) : "key " + code);
    }

    /** wasPressed: true once for each press not yet handled. */
    public boolean method_1436() {
        if (field_1661 == 0) return false;
        field_1661--;
        return true;
    }

    /** isPressed: whether the key is down. */
    public boolean method_1434() {
        return field_1653;
    }

    /** The key goes down: the press waits for the next wasPressed. */
    public void press() {
        field_1653 = true;
        field_1661++;
    }

    /** Every key that is down goes up. */
    static void releaseAll() {
        BY_TRANSLATION_KEY.values().forEach(binding -> binding.field_1653 = false);
    }
}
