// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): one line of text, typed at its end while the
// field is active and focused. Empty and unfocused, it shows its placeholder.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    @Nullable
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    /** setPlaceholder */
    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!field_22763 || !method_25370()) return false;
        if (chr >= ' ' && chr != 127) text += chr;
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        boolean showPlaceholder = text.isEmpty() && !method_25370() && placeholder != null;
        context.method_27535(textRenderer, showPlaceholder ? placeholder : class_2561.method_43470(text),
                method_46426() + 4, method_46427() + (method_25364() - 8) / 2, 0xFFE0E0E0);
    }
}
