/*
 * Defines one callback that takes a cursor position and mouse button and returns a boolean.
 */
package dev.mapselect.client.role.pelican;

public interface PelicanInventoryInput {
    boolean gexpress$handlePelicanMouse(double mouseX, double mouseY, int button);
}
