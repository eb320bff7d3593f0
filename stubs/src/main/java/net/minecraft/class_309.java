// Stand-in for Minecraft's Keyboard (intermediary class_309): the client's key events. A key pressed with a screen
// open goes to the screen; without one, a host presses key bindings themselves (see class_304).
package net.minecraft;

public class class_309 {
    private final class_310 client;

    public class_309(class_310 client) {
        this.client = client;
    }

    /** onKey: action 1 is a press, 2 a repeat, 0 a release. */
    public void method_1466(long window, int key, int scanCode, int action, int modifiers) {
        class_437 screen = client.field_1755;
        if (action != 0 && screen != null) {
            screen.method_25404(key, scanCode, modifiers);
        }
    }
}
