// Stand-in for Minecraft's EntityDimensions (intermediary class_4048): an entity's width and height.
package net.minecraft;

public record class_4048(float comp_2185, float comp_2186) {
    /** changing */
    public static class_4048 method_18385(float width, float height) {
        return new class_4048(width, height);
    }

    /** scaled */
    public class_4048 method_19539(float ratio) {
        return ratio == 1 ? this : new class_4048(comp_2185 * ratio, comp_2186 * ratio);
    }

    /** getBoxAt: standing on the position, centred on it. */
    public class_238 method_30757(class_243 pos) {
        return new class_238(pos.field_1352 - comp_2185 / 2, pos.field_1351, pos.field_1350 - comp_2185 / 2,
                pos.field_1352 + comp_2185 / 2, pos.field_1351 + comp_2186, pos.field_1350 + comp_2185 / 2);
    }
}
