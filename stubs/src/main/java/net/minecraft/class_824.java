// Stand-in for Minecraft's BlockEntityRenderDispatcher (intermediary class_824): draws block entities with their
// renderers. The renderer is not rebuilt, so it only takes the frame's setup.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_824 {
    /** configure: the world, camera and crosshair target of the frame */
    public void method_3549(class_1937 world, class_4184 camera, @Nullable class_239 crosshairTarget) {
    }
}
