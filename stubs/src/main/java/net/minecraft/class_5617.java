// Stand-in for Minecraft's EntityRendererFactory (intermediary class_5617): makes an entity's renderer.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    /** Context: what an entity renderer is made with. The stand-in has no baked layers, so every layer is an empty part. */
    class class_5618 {
        private final class_310 client;

        public class_5618(class_310 client) {
            this.client = client;
        }

        /** getPart: the model of a layer */
        public class_630 method_32167(class_5601 layer) {
            return new class_630();
        }

        /** getItemRenderer */
        public class_918 method_32168() {
            return client.method_1480();
        }

        /** getModelManager */
        public class_1092 method_48481() {
            return client.method_1480().method_4012().method_3303();
        }

        /** getHeldItemRenderer */
        public class_759 method_43338() {
            return new class_759(client.method_1480());
        }
    }
}
