// Stand-in for Minecraft's ClickableWidget (intermediary class_339): a box with a message (and a tooltip) that takes
// a left click while it is active and visible.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_339 {
    /** active */
    public boolean field_22763 = true;
    /** visible */
    public boolean field_22764 = true;
    private int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    @Nullable
    private class_7919 tooltip;
    private boolean focused;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** getX */
    public int method_46426() {
        return x;
    }

    /** setX */
    public void method_46421(int x) {
        this.x = x;
    }

    /** getY */
    public int method_46427() {
        return y;
    }

    /** getWidth */
    public int method_25368() {
        return width;
    }

    /** getHeight */
    public int method_25364() {
        return height;
    }

    /** getMessage */
    public class_2561 method_25369() {
        return message;
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** setTooltip */
    public void method_47400(@Nullable class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    /** render: a hidden widget draws nothing; a hovered one with a tooltip draws it. */
    public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            method_48579(context, mouseX, mouseY, delta);
            if (tooltip != null && method_25405(mouseX, mouseY)) {
                context.method_51438(class_310.method_1551().field_1772, tooltip.text(), mouseX, mouseY);
            }
        }
    }

    /** renderWidget */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** appendClickableNarrations: what the narrator says of the widget. */
    protected abstract void method_47399(class_6382 builder);

    /** appendDefaultNarrations: the widget's message, as its title. */
    protected void method_37021(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, message);
    }

    /** mouseClicked */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !method_25405(mouseX, mouseY)) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    /** onClick */
    public void method_25348(double mouseX, double mouseY) {
    }

    /** mouseReleased */
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseDragged */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    /** keyPressed */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** isMouseOver */
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** setFocused */
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    /** isFocused */
    public boolean method_25370() {
        return focused;
    }

    /** charTyped */
    public boolean method_25400(char chr, int modifiers) {
        return false;
    }
}
