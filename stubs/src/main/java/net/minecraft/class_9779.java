// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779), handed to HUD callbacks and renderers.
package net.minecraft;

public interface class_9779 {
    /** getTickDelta: how far the frame is into the tick; the stand-in's frames fall on whole ticks. */
    default float method_60637(boolean ignoreFreeze) {
        return 0.0F;
    }
}
