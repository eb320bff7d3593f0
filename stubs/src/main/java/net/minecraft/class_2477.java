// Stand-in for Minecraft's Language (intermediary class_2477). The stand-in has no language files, so no key has a
// translation, and translatable text reads as its key.
package net.minecraft;

public class class_2477 {
    private static final class_2477 INSTANCE = new class_2477();

    /** getInstance */
    public static class_2477 method_10517() {
        return INSTANCE;
    }

    /** hasTranslation */
    public boolean method_4678(String key) {
        return false;
    }
}
