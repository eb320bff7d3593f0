// Stand-in for Minecraft's Properties (intermediary class_2741): the shared block-state properties.
package net.minecraft;

public final class class_2741 {
    /** OPEN */
    public static final class_2746 field_12537 = class_2746.method_11825("open");
    /** POWERED */
    public static final class_2746 field_12484 = class_2746.method_11825("powered");
    /** DOUBLE_BLOCK_HALF */
    public static final class_2754<class_2756> field_12533 = class_2754.method_11850("half", class_2756.class);

    private class_2741() {
    }
}
