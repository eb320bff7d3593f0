// Stand-in for Minecraft's Property (intermediary class_2769): a named block-state property and its values.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;

    protected class_2769(String name) {
        this.name = name;
    }

    /** getName */
    public String method_11899() {
        return name;
    }

    /** name: the value as written in a state string. */
    public abstract String method_11901(T value);

    /** parse */
    public abstract Optional<T> method_11900(String value);

    /** getValues */
    public List<T> method_11898() {
        return values();
    }

    /** The values in order; the first is a new block's default. */
    abstract List<T> values();

    @Override
    public String toString() {
        return name;
    }
}
