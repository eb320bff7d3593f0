// Stand-in for Minecraft's Screen (intermediary class_437): a title, the client and window size it was opened
// with, and its widgets, which it draws and hands clicks, drags, scrolls and typing to. Escape closes it. Its init
// fires Fabric's after-init event, with the screen's own events started afresh; a frame (renderWithTooltip) fires
// its after-render event.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.impl.client.screen.ScreenExtensions;

import org.jetbrains.annotations.Nullable;

public abstract class class_437 {
    /** title */
    protected final class_2561 field_22785;
    /** client */
    @Nullable
    protected class_310 field_22787;
    /** textRenderer */
    protected class_327 field_22793;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    private final List<class_339> children = new ArrayList<>();
    @Nullable
    private class_339 focused;
    private ScreenExtensions fabricEvents = new ScreenExtensions();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Fabric's per-screen events. */
    public ScreenExtensions fabricEvents() {
        return fabricEvents;
    }

    /** init(client, width, height): forgets the widgets, then builds them again with init; after-init fires. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        fabricEvents = new ScreenExtensions();
        method_37067();
        focused = null;
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    /** init */
    protected void method_25426() {
    }

    /** addDrawableChild */
    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    /** remove */
    protected void method_37066(class_339 widget) {
        children.remove(widget);
        if (focused == widget) focused = null;
    }

    /** clearChildren: the focus stays where it was. */
    protected void method_37067() {
        children.clear();
    }

    /** children */
    public List<class_339> method_25396() {
        return children;
    }

    /** setInitialFocus */
    protected void method_48265(class_339 widget) {
        method_25395(widget);
    }

    /** setFocused */
    public void method_25395(@Nullable class_339 widget) {
        if (focused != null) focused.method_25365(false);
        focused = widget;
        if (widget != null) widget.method_25365(true);
    }

    /** renderWithTooltip: a frame of the screen, then the screen's after-render event. */
    public final void method_47413(class_332 context, int mouseX, int mouseY, float delta) {
        method_25394(context, mouseX, mouseY, delta);
        fabricEvents.afterRender.invoker().afterRender(this, context, mouseX, mouseY, delta);
    }

    /** render: the background, then the widgets in the order they were added. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_339 widget : children) {
            widget.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** renderBackground: the renderer is not rebuilt, so there is no blur or panorama; a dim fill stands for it. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /** shouldPause */
    public boolean method_25421() {
        return true;
    }

    /** tick */
    public void method_25393() {
    }

    /** mouseClicked: the first widget that takes the click gets the focus. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 widget : children) {
            if (widget.method_25402(mouseX, mouseY, button)) {
                method_25395(widget);
                return true;
            }
        }
        return false;
    }

    /** mouseReleased: goes to the focused widget. */
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return focused != null && focused.method_25406(mouseX, mouseY, button);
    }

    /** mouseDragged: goes to the focused widget. */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /** mouseScrolled */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** shouldCloseOnEsc */
    public boolean method_25422() {
        return true;
    }

    /** keyPressed: Escape (GLFW key 256) closes the screen if it lets it; other keys go to the focused widget. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    /** charTyped: goes to the focused widget. */
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    /** close */
    public void method_25419() {
        field_22787.method_1507(null);
    }
}
