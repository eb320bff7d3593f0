// Stand-in for Minecraft's Properties (intermediary class_2741): the shared block-state properties.
package net.minecraft;

public final class class_2741 {
    /** OPEN */
    public static final class_2746 field_12537 = class_2746.method_11825("open");
    /** POWERED */
    public static final class_2746 field_12484 = class_2746.method_11825("powered");
    /** DOUBLE_BLOCK_HALF */
    public static final class_2754<class_2756> field_12533 = class_2754.method_11850("half", class_2756.class);

    /** FACING: the six directions */
    public static final class_2753 field_12525 = class_2753.method_11845("facing", class_2350.field_11043, class_2350.field_11034,
            class_2350.field_11035, class_2350.field_11039, class_2350.field_11036, class_2350.field_11033);
    /** HORIZONTAL_FACING */
    public static final class_2753 field_12481 = class_2753.method_11845("facing", class_2350.field_11043, class_2350.field_11034,
            class_2350.field_11035, class_2350.field_11039);

    private class_2741() {
    }
}
