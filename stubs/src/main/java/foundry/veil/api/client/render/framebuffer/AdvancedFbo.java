// Stand-in for Veil's AdvancedFbo: a framebuffer of a size, with colour and depth attachments. The renderer is not
// rebuilt, so binding and clearing do nothing; the builder keeps what it is told.
package foundry.veil.api.client.render.framebuffer;

public interface AdvancedFbo {
    static Builder withSize(int width, int height) {
        return new Builder(width, height);
    }

    /** Binds the default framebuffer for drawing. */
    static void unbindDraw() {
    }

    int getId();

    int getWidth();

    int getHeight();

    boolean hasDepthAttachment();

    boolean hasStencilAttachment();

    void bind(boolean setViewport);

    void bindDraw(boolean setViewport);

    void clear(float red, float green, float blue, float alpha, int clearMask);

    void free();

    final class Builder {
        private static int nextId = 1;
        private final int width;
        private final int height;
        private boolean depth;

        Builder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Builder setFilter(boolean linear, boolean mipmap) {
            return this;
        }

        /**
         * Unlike Veil, which adds a colour texture attachment here, this stub records none.
         */
        public Builder addColorTextureBuffer() {
            return this;
        }

        public Builder setDepthTextureBuffer() {
            depth = true;
            return this;
        }

        public Builder setDebugLabel(String label) {
            return this;
        }

        /**
         * Ignores create and makes no OpenGL framebuffer; ids just count up from 1 across all
         * builders.
         */
        public AdvancedFbo build(boolean create) {
            int id = nextId++;
            boolean withDepth = depth;
            return new AdvancedFbo() {
                public int getId() {
                    return id;
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }

                public boolean hasDepthAttachment() {
                    return withDepth;
                }

                public boolean hasStencilAttachment() {
                    return false;
                }

                public void bind(boolean setViewport) {
                }

                public void bindDraw(boolean setViewport) {
                }

                public void clear(float red, float green, float blue, float alpha, int clearMask) {
                }

                public void free() {
                }
            };
        }
    }
}
