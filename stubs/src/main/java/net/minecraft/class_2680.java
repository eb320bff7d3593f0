// Stand-in for Minecraft's BlockState (intermediary class_2680): a block with a value for each of its properties.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> entries;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
        this.block = block;
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    /** getBlock */
    public class_2248 method_26204() {
        return block;
    }

    /** isAir */
    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    /** getEntries */
    public Map<class_2769<?>, Comparable<?>> method_11656() {
        return entries;
    }

    /** contains */
    public boolean method_28498(class_2769<?> property) {
        return entries.containsKey(property);
    }

    /** get */
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = entries.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        @SuppressWarnings("unchecked") T typed = (T) value;
        return typed;
    }

    /** with */
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!entries.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(entries);
        changed.put(property, value);
        return new class_2680(block, changed);
    }

    /** getCollisionShape */
    public class_265 method_26220(class_1922 world, class_2338 pos) {
        return block.collides() ? class_259.method_1077() : class_259.method_1073();
    }

    /** hasBlockEntity */
    public boolean method_31709() {
        return block instanceof class_2343;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2680 state && state.block == block && state.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return 31 * block.hashCode() + entries.hashCode();
    }

    @Override
    public String toString() {
        return block + (entries.isEmpty() ? "" : entries.toString());
    }
}
