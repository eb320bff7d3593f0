// Stand-in for Minecraft's Block (intermediary class_2248): a block type with its properties and default state.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2248 {
    private final boolean collides;
    private final class_2689<class_2248, class_2680> stateManager;
    private final class_2680 defaultState;

    /** A block that collides as a full cube, or not at all, with the given properties. */
    public class_2248(boolean collides, class_2769<?>... properties) {
        this.collides = collides;
        this.stateManager = new class_2689<>(List.of(properties));
        Map<class_2769<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        for (class_2769<?> property : properties) {
            defaults.put(property, property.values().getFirst());
        }
        this.defaultState = new class_2680(this, defaults);
    }

    /** getDefaultState */
    public final class_2680 method_9564() {
        return defaultState;
    }

    /** getStateManager */
    public class_2689<class_2248, class_2680> method_9595() {
        return stateManager;
    }

    boolean collides() {
        return collides;
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "Block{" + (id == null ? "unregistered" : id) + "}";
    }
}
