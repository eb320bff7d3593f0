/*
 * Declares boolean-returning handlers for mouse-button and key input in doomsayer inventory
 * handling.
 */
package dev.mapselect.client.role.doomsayer;

public interface DoomsayerInventoryInput {
    boolean gexpress$handleDoomsayerMouse(double mouseX, double mouseY, int button);

    boolean gexpress$handleDoomsayerKey(int keyCode, int scanCode, int modifiers);
}
