// Stand-in for Minecraft's DisplayEntity (intermediary class_8113) and its TextDisplayEntity (class_8123): text shown
// in the world. The text setters, private in the game, are reached through accessor mixins.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    protected class_8113(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }

    /** TextDisplayEntity */
    public static class class_8123 extends class_8113 {
        private class_2561 text = class_2561.method_43473();
        private int lineWidth = 200;
        private byte textOpacity = -1;
        private int background = 0x40000000;
        private byte displayFlags;

        public class_8123(class_1299<?> type, class_1937 world) {
            super(type, world);
        }

        /** setText */
        protected void method_48911(class_2561 text) {
            this.text = text;
        }

        /** setLineWidth */
        protected void method_48908(int lineWidth) {
            this.lineWidth = lineWidth;
        }

        /** setTextOpacity */
        protected void method_48909(byte textOpacity) {
            this.textOpacity = textOpacity;
        }

        /** setBackground */
        protected void method_48910(int background) {
            this.background = background;
        }

        /** setDisplayFlags */
        protected void method_48912(byte displayFlags) {
            this.displayFlags = displayFlags;
        }
    }
}
