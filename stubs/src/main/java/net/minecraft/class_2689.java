// Stand-in for Minecraft's StateManager (intermediary class_2689) and its Builder (class_2690): a block's properties
// and its states, one instance for each combination of values.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class class_2689<O, S> {
    private final class_2248 owner;
    private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();

    private class_2689(class_2248 owner, List<class_2769<?>> properties) {
        this.owner = owner;
        for (class_2769<?> property : properties) {
            this.properties.put(property.method_11899(), property);
        }
    }

    /** getProperty */
    @Nullable
    public class_2769<?> method_11663(String name) {
        return properties.get(name);
    }

    /** getDefaultState: each property at its first value. */
    public class_2680 method_11664() {
        Map<class_2769<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        for (class_2769<?> property : properties.values()) {
            defaults.put(property, property.values().getFirst());
        }
        return state(defaults);
    }

    Iterable<class_2769<?>> properties() {
        return properties.values();
    }

    /** The one state with these values. */
    synchronized class_2680 state(Map<class_2769<?>, Comparable<?>> entries) {
        // Each state is made the first time it is asked for, while Minecraft makes every
        // combination when the manager is built.
        return states.computeIfAbsent(Map.copyOf(entries), key -> new class_2680(owner, entries));
    }

    /** Builder */
    public static final class class_2690<O, S> {
        private final class_2248 owner;
        private final List<class_2769<?>> properties = new ArrayList<>();

        class_2690(class_2248 owner) {
            this.owner = owner;
        }

        /** add */
        public class_2690<O, S> method_11667(class_2769<?>... properties) {
            for (class_2769<?> property : properties) {
                // Only duplicate names are rejected here, while Minecraft's builder also rejects
                // malformed names and properties with fewer than two values.
                if (this.properties.stream().anyMatch(known -> known.method_11899().equals(property.method_11899()))) {
                    throw new IllegalArgumentException(owner + " has property: " + property);
                }
                this.properties.add(property);
            }
            return this;
        }

        class_2689<class_2248, class_2680> build() {
            return new class_2689<>(owner, properties);
        }
    }
}
