// Stand-in for Mojang's GlStateManager: the renderer is not rebuilt, so no GL state is changed.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
    }
}
