// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597): the vertex consumer for each render
// layer. The renderer is not rebuilt, so every layer's consumer drops what it is given.
package net.minecraft;

@FunctionalInterface
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Immediate: a provider whose vertices are drawn when it is told to. */
    class class_4598 implements class_4597 {
        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return class_4588.NONE;
        }

        /** draw */
        public void method_22993() {
        }
    }
}
