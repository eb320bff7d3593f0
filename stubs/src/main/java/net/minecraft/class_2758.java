// Stand-in for Minecraft's IntProperty (intermediary class_2758): whole numbers from a minimum to a maximum.
package net.minecraft;

import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

public final class class_2758 extends class_2769<Integer> {
    private final List<Integer> values;

    private class_2758(String name, int min, int max) {
        super(name);
        // Min and max are not checked here, while Minecraft's IntProperty throws for a negative
        // min or a max not above min.
        this.values = IntStream.rangeClosed(min, max).boxed().toList();
    }

    /** of */
    public static class_2758 method_11867(String name, int min, int max) {
        return new class_2758(name, min, max);
    }

    @Override
    public String method_11901(Integer value) {
        return value.toString();
    }

    @Override
    public Optional<Integer> method_11900(String value) {
        try {
            int parsed = Integer.parseInt(value);
            return values.contains(parsed) ? Optional.of(parsed) : Optional.empty();
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    @Override
    List<Integer> values() {
        return values;
    }
}
