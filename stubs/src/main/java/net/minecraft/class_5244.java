// Stand-in for Minecraft's ScreenTexts (intermediary class_5244): texts the screens share.
package net.minecraft;

public final class class_5244 {
    /** CANCEL */
    public static final class_2561 field_24335 = class_2561.method_43471("gui.cancel");
    /** EMPTY */
    public static final class_2561 field_39003 = class_2561.method_43473();

    private class_5244() {
    }
}
