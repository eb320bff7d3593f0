// Stand-in for Minecraft's ItemActionResult (intermediary class_9062): how using an item on a block went.
package net.minecraft;

public enum class_9062 {
    /** SUCCESS */
    field_47728,
    /** CONSUME */
    field_47729,
    /** PASS_TO_DEFAULT_BLOCK_INTERACTION: the block's own use runs next. */
    field_47731,
    /** FAIL */
    field_47733;

    /** isAccepted */
    public boolean method_55643() {
        return this == field_47728 || this == field_47729;
    }

    /** toActionResult */
    public class_1269 method_55644() {
        return switch (this) {
            case field_47728 -> class_1269.field_5812;
            case field_47729 -> class_1269.field_21466;
            case field_47733 -> class_1269.field_5814;
            default -> class_1269.field_5811;
        };
    }
}
