// Stand-in for Minecraft's Framebuffer (intermediary class_276): a render target of a size, with its texture ids.
// The renderer is not rebuilt, so binding and clearing do nothing.
package net.minecraft;

public class class_276 {
    /** textureWidth */
    public int field_1482;
    /** textureHeight */
    public int field_1481;
    /** viewportWidth */
    public int field_1480;
    /** viewportHeight */
    public int field_1477;
    /** fbo */
    public int field_1476 = -1;
    /** useDepthAttachment */
    public final boolean field_1478;
    /** colorAttachment */
    protected int field_1475 = -1;
    /** depthAttachment */
    protected int field_1474 = -1;

    public class_276(boolean useDepth) {
        this.field_1478 = useDepth;
    }

    /** getColorAttachment */
    public int method_30277() {
        return field_1475;
    }

    /** setClearColor */
    public void method_1236(float red, float green, float blue, float alpha) {
    }

    /** beginWrite */
    public void method_1235(boolean setViewport) {
    }
}
