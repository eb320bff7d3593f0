// Stand-in for Minecraft's EnumProperty (intermediary class_2754).
package net.minecraft;

import java.util.List;
import java.util.Optional;

public final class class_2754<T extends Enum<T> & class_3542> extends class_2769<T> {
    private final List<T> values;

    private class_2754(String name, Class<T> type) {
        super(name);
        // Duplicate value names are not checked here, while Minecraft's EnumProperty throws
        // IllegalArgumentException for them.
        this.values = List.of(type.getEnumConstants());
    }

    /** of */
    public static <T extends Enum<T> & class_3542> class_2754<T> method_11850(String name, Class<T> type) {
        return new class_2754<>(name, type);
    }

    @Override
    public String method_11901(T value) {
        return value.method_15434();
    }

    @Override
    public Optional<T> method_11900(String value) {
        return values.stream().filter(candidate -> candidate.method_15434().equals(value)).findFirst();
    }

    @Override
    List<T> values() {
        return values;
    }
}
