/*
 * Declares one hook that receives mouse coordinates and a button for Copycat input.
 */
package dev.mapselect.client.role.copycat;

public interface CopycatInventoryInput {
    boolean gexpress$handleCopycatMouse(double mouseX, double mouseY, int button);
}
