// Stand-in for Minecraft's KeyBinding (intermediary class_304). Each binding is known by its translation key
// from its creation on; press plays the keyboard for a host.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class class_304 {
    private static final Map<String, class_304> BY_TRANSLATION_KEY = new HashMap<>();

    private final String translationKey;
    private final int code;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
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

    /** wasPressed: true once for each press not yet handled. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** The key goes down: the press waits for the next wasPressed. */
    public void press() {
        timesPressed++;
    }
}
