// Stand-in for Minecraft's StateManager (intermediary class_2689): a block's properties.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class class_2689<O, S> {
    private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();

    class_2689(List<class_2769<?>> properties) {
        for (class_2769<?> property : properties) {
            this.properties.put(property.method_11899(), property);
        }
    }

    /** getProperty */
    @Nullable
    public class_2769<?> method_11663(String name) {
        return properties.get(name);
    }

    Iterable<class_2769<?>> properties() {
        return properties.values();
    }
}
