// Stand-in for Fabric API's EntityRendererRegistry: the renderer factory of each entity type; the client's entity
// render dispatcher makes its renderers with them (see class_898).
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;

import org.jetbrains.annotations.Nullable;

public final class EntityRendererRegistry {
    private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new HashMap<>();

    private EntityRendererRegistry() {
    }

    public static <E extends class_1297> void register(class_1299<? extends E> entityType, class_5617<E> factory) {
        FACTORIES.put(entityType, factory);
    }

    /** The factory registered for the type, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <E extends class_1297> class_5617<E> factory(class_1299<E> entityType) {
        return (class_5617<E>) FACTORIES.get(entityType);
    }
}
