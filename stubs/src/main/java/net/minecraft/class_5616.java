// Stand-in for Minecraft's BlockEntityRendererFactories (intermediary class_5616): the renderer factory of each block
// entity type; the client's block entity render dispatcher makes its renderers with them (see class_824).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class class_5616 {
    private static final Map<class_2591<?>, class_5614<?>> FACTORIES = new HashMap<>();

    private class_5616() {
    }

    /** register */
    public static <T extends class_2586> void method_32144(class_2591<? extends T> type, class_5614<T> factory) {
        FACTORIES.put(type, factory);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    static <T extends class_2586> class_5614<T> factory(class_2591<T> type) {
        return (class_5614<T>) FACTORIES.get(type);
    }
}
