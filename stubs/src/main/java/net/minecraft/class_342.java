// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): one line of text, up to a maximum length,
// typed at its end and shortened by backspace while the field is active and focused; a listener learns of each
// change. Empty and unfocused, it shows its placeholder; a suggestion shows after the text.
package net.minecraft;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int editableColor = 0xFFE0E0E0;
    @Nullable
    private class_2561 placeholder;
    @Nullable
    private String suggestion;
    @Nullable
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    /** setPlaceholder */
    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    /** setMaxLength: a longer text is cut to it. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) changed(text.substring(0, maxLength));
    }

    /** setText: cut to the maximum length. */
    public void method_1852(String text) {
        changed(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    /** getText */
    public String method_1882() {
        return text;
    }

    /** setChangedListener */
    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    /** setEditableColor */
    public void method_1868(int color) {
        this.editableColor = color;
    }

    /** setSuggestion */
    public void method_1887(@Nullable String suggestion) {
        this.suggestion = suggestion;
    }

    private void changed(String text) {
        this.text = text;
        if (changedListener != null) changedListener.accept(text);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!field_22763 || !method_25370()) return false;
        if (chr >= ' ' && chr != 127 && text.length() < maxLength) changed(text + chr);
        return true;
    }

    /** keyPressed: backspace (GLFW key 259) takes off the last character. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22763 || !method_25370() || keyCode != 259) return false;
        if (!text.isEmpty()) changed(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        boolean showPlaceholder = text.isEmpty() && !method_25370() && placeholder != null;
        int x = method_46426() + 4;
        int y = method_46427() + (method_25364() - 8) / 2;
        int end = showPlaceholder ? context.method_27535(textRenderer, placeholder, x, y, 0xFF808080)
                : text.isEmpty() ? x : context.method_25303(textRenderer, text, x, y, editableColor);
        if (suggestion != null && !suggestion.isEmpty() && !showPlaceholder) {
            context.method_25303(textRenderer, suggestion, end, y, 0xFF808080);
        }
    }
}
