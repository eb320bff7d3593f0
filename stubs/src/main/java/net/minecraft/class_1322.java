// Stand-in for Minecraft's EntityAttributeModifier (intermediary class_1322) and its Operation (class_1323).
package net.minecraft;

public record class_1322(class_2960 comp_2447, double comp_2449, class_1323 comp_2450) {
    /** Operation */
    public enum class_1323 {
        /** ADD_VALUE */
        field_6328,
        /** ADD_MULTIPLIED_BASE */
        field_6330,
        /** ADD_MULTIPLIED_TOTAL */
        field_6331
    }
}
