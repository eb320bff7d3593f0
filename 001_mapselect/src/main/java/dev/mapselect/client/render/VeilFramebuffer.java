/*
 * Adapts a Veil AdvancedFbo to the class_276 type, so code that expects class_276 can bind, clear
 * and sample the Veil target. The constructor copies the delegate's size and id and reads its
 * attachment ids from OpenGL. Binding, unbinding and clearing are then forwarded to the delegate.
 * The size is fixed: a request for any other size throws, so each size needs a new wrapper.
 */
package dev.mapselect.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import foundry.veil.api.client.render.framebuffer.AdvancedFbo;

import net.minecraft.class_276;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;

public final class VeilFramebuffer
extends class_276 {
    /**
     * The Veil target that bind, unbind and clear calls are forwarded to.
     */
    private final AdvancedFbo delegate;

    public VeilFramebuffer(AdvancedFbo delegate) {
        // The super call has to come first, so the null test is repeated inside it. A null
        // delegate passes false and then fails with IllegalArgumentException just below.
        super(delegate != null && delegate.hasDepthAttachment());
        if (delegate == null) {
            throw new IllegalArgumentException("delegate");
        }
        this.delegate = delegate;
        // Both width and height field pairs get the delegate's size, because the wrapper never
        // changes size.
        this.field_1482 = delegate.getWidth();
        this.field_1481 = delegate.getHeight();
        this.field_1480 = delegate.getWidth();
        this.field_1477 = delegate.getHeight();
        this.field_1476 = delegate.getId();
        this.readAttachmentIds();
    }

    // Queries the attachment texture ids of the Veil framebuffer, restoring the previous bindings afterwards
    private void readAttachmentIds() {
        // Reading attachment ids needs the delegate bound, so this must run on the render thread
        // or during init.
        RenderSystem.assertOnRenderThreadOrInit();
        // The two current bindings are saved so that binding the delegate below leaves the prior
        // GL binding state unchanged for later code.
        int previousRead = GL11C.glGetInteger(36010);
        int previousDraw = GL11C.glGetInteger(36006);
        this.delegate.bind(false);
        this.field_1475 = GL30C.glGetFramebufferAttachmentParameteri(36160, 36064, 36049);
        // The second id is read only when field_1478 is set. The attachment point that is queried
        // depends on whether the delegate also has a stencil attachment.
        if (this.field_1478) {
            int depthAttachment = this.delegate.hasStencilAttachment() ? 33306 : 36096;
            this.field_1474 = GL30C.glGetFramebufferAttachmentParameteri(36160, depthAttachment, 36049);
        }
        GlStateManager._glBindFramebuffer(36008, previousRead);
        GlStateManager._glBindFramebuffer(36009, previousDraw);
    }

    /**
     * A call with the same size is accepted and does nothing. Any other size throws, because the
     * Veil framebuffer cannot be resized in place.
     */
    public void method_1234(int width, int height, boolean getError) {
        if (width != this.field_1482 || height != this.field_1481) {
            throw new UnsupportedOperationException("Veil framebuffers must be recreated to resize");
        }
    }

    public void method_1231(int width, int height, boolean getError) {
        this.method_1234(width, height, getError);
    }

    public void method_1238() {
    }

    /**
     * Puts the first attachment id read at construction into shader texture slot 0; method_1242
     * resets that slot to 0.
     */
    public void method_35610() {
        RenderSystem.setShaderTexture(0, this.field_1475);
    }

    public void method_1242() {
        RenderSystem.setShaderTexture(0, 0);
    }

    @Override
    public void method_1235(boolean setViewport) {
        this.delegate.bindDraw(setViewport);
    }

    public void method_1240() {
        AdvancedFbo.unbindDraw();
    }

    public void method_1230(boolean getError) {
        // Clears to transparent black, adding the second clear bit only when field_1478 is set.
        this.delegate.clear(0.0f, 0.0f, 0.0f, 0.0f, 16384 | (this.field_1478 ? 256 : 0));
    }
}
