// Stand-in for Minecraft's BufferBuilder (intermediary class_287): vertices gathered for one draw. The renderer is
// not rebuilt, so they are dropped.
package net.minecraft;

public class class_287 implements class_4588 {
    private final class_293.class_5596 drawMode;
    private final class_293 format;

    public class_287(class_293.class_5596 drawMode, class_293 format) {
        this.drawMode = drawMode;
        this.format = format;
    }

    /** end */
    public class_9801 method_60800() {
        return new class_9801(drawMode, format);
    }
}
