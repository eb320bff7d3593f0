// Stand-in for Minecraft's BlockEntityRenderDispatcher (intermediary class_824): draws block entities with the
// renderers their types' factories make (see class_5616), one renderer a type, made when first asked for. The
// renderer is not rebuilt, so what they draw goes nowhere.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class class_824 {
    private final Map<class_2591<?>, class_827<?>> renderers = new HashMap<>();

    /** configure: the world, camera and crosshair target of the frame */
    public void method_3549(class_1937 world, class_4184 camera, @Nullable class_239 crosshairTarget) {
    }

    /** get: the renderer of the block entity's type, or null when its type has none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends class_2586> class_827<E> method_3550(E blockEntity) {
        class_2591<E> type = (class_2591<E>) blockEntity.method_11017();
        return (class_827<E>) renderers.computeIfAbsent(type, key -> {
            class_5614<E> factory = class_5616.factory(type);
            return factory == null ? null : factory.create(new class_5614.class_5615());
        });
    }
}
