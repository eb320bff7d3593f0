// Stand-in for Minecraft's EntityAttributeInstance (intermediary class_1324): an attribute's base value and the
// modifiers on it, by id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private final class_6880<class_1320> attribute;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public class_1324(class_6880<class_1320> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.comp_349().method_6194();
    }

    /** setBaseValue */
    public void method_6192(double baseValue) {
        this.baseValue = baseValue;
    }

    /** getValue: the base plus additions, times the multiplied parts, within the attribute's bounds. */
    public double method_6194() {
        double value = baseValue;
        for (class_1322 modifier : modifiers.values()) {
            if (modifier.comp_2450() == class_1322.class_1323.field_6328) value += modifier.comp_2449();
        }
        double result = value;
        for (class_1322 modifier : modifiers.values()) {
            if (modifier.comp_2450() == class_1322.class_1323.field_6330) result += value * modifier.comp_2449();
        }
        for (class_1322 modifier : modifiers.values()) {
            if (modifier.comp_2450() == class_1322.class_1323.field_6331) result *= 1 + modifier.comp_2449();
        }
        return attribute.comp_349().method_6165(result);
    }

    /** hasModifier */
    public boolean method_6196(class_2960 id) {
        return modifiers.containsKey(id);
    }

    /** addTemporaryModifier: throws when one with that id is on already. */
    public void method_26837(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.comp_2447(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** removeModifier */
    public boolean method_6200(class_2960 id) {
        return modifiers.remove(id) != null;
    }
}
