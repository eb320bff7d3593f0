// Stand-in for Minecraft's DirectionProperty (intermediary class_2753).
package net.minecraft;

import java.util.List;
import java.util.Optional;

public final class class_2753 extends class_2769<class_2350> {
    private final List<class_2350> values;

    private class_2753(String name, List<class_2350> values) {
        super(name);
        this.values = values;
    }

    /** of */
    public static class_2753 method_11845(String name, class_2350... values) {
        return new class_2753(name, List.of(values));
    }

    @Override
    public String method_11901(class_2350 value) {
        return value.method_10151();
    }

    @Override
    public Optional<class_2350> method_11900(String value) {
        return values.stream().filter(direction -> direction.method_10151().equals(value)).findFirst();
    }

    @Override
    List<class_2350> values() {
        return values;
    }
}
