// Stand-in for Minecraft's Mouse (intermediary class_312): the cursor, its buttons and wheel. With a screen open a
// click goes to the screen unless one of Fabric's allow-click listeners keeps it back, moving with a button held
// drags on it, and the wheel scrolls it; without one the wheel turns the hotbar. The stand-in's client turns its player through the server, so the
// cursor's movement turns nothing.
package net.minecraft;

import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;

public class class_312 {
    private final class_310 client;
    private double field_1795;
    private double field_1794;
    /** cursorDeltaX */
    private double field_1789;
    /** cursorDeltaY */
    private double field_1787;
    private int activeButton = -1;

    public class_312(class_310 client) {
        this.client = client;
    }

    /** onCursorPos: the window's scale is one, so the cursor is where the screens see it. */
    public void method_1600(long window, double x, double y) {
        double deltaX = x - field_1795;
        double deltaY = y - field_1794;
        field_1789 += deltaX;
        field_1787 += deltaY;
        field_1795 = x;
        field_1794 = y;
        if (activeButton != -1 && client.field_1755 != null) {
            client.field_1755.method_25403(x, y, activeButton, deltaX, deltaY);
        }
    }

    /** onMouseButton: action 1 presses, 0 releases. */
    public void method_1601(long window, int button, int action, int mods) {
        activeButton = action == 1 ? button : -1;
        class_437 screen = client.field_1755;
        if (screen == null) return;
        if (action == 1) {
            if (ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, field_1795, field_1794, button)) {
                screen.method_25402(field_1795, field_1794, button);
            }
        } else if (action == 0) {
            screen.method_25406(field_1795, field_1794, button);
        }
    }

    /** onMouseScroll */
    public void method_1598(long window, double horizontal, double vertical) {
        if (client.field_1755 != null) {
            client.field_1755.method_25401(field_1795, field_1794, horizontal, vertical);
        } else if (client.field_1724 != null && vertical != 0) {
            class_1661 inventory = client.field_1724.method_31548();
            inventory.field_7545 = Math.floorMod(inventory.field_7545 - (int) Math.signum(vertical), 9);
        }
    }

    /** updateMouse: the movement since the last update is used up. */
    public void method_1606(double timeDelta) {
        field_1789 = 0;
        field_1787 = 0;
    }
}
