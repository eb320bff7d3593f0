// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898): draws entities with their renderers: the
// game's for players, dropped items and lightning, and those that entity types' registered factories make (see
// EntityRendererRegistry), one renderer a type, made when first asked for; a living entity's renderer is offered to
// Fabric's feature renderer callback as it is made. The renderer is not rebuilt, so what they draw goes nowhere;
// entities are lit at full brightness.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;

import org.jetbrains.annotations.Nullable;

public class class_898 {
    private final class_310 client;
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();

    public class_898(class_310 client) {
        this.client = client;
    }

    /** configure: the world, camera and targeted entity of the frame */
    public void method_3941(class_1937 world, class_4184 camera, @Nullable class_1297 target) {
    }

    /** getRenderer: that of the entity's type, or null when its type has none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) {
        class_1299<T> type = (class_1299<T>) entity.method_5864();
        return (class_897<? super T>) renderers.computeIfAbsent(type, key -> create(type));
    }

    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends class_1297> class_897<?> create(class_1299<T> type) {
        class_5617.class_5618 context = new class_5617.class_5618(client);
        class_5617<T> factory = EntityRendererRegistry.factory(type);
        class_897<?> renderer = factory != null ? factory.create(context)
                : type == class_1299.field_6097 ? new class_1007(context, false)
                : type == class_1299.field_6052 ? new class_916(context)
                : type == class_1299.field_6112 ? new class_919(context) : null;
        if (renderer instanceof class_922 living) {
            LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(
                    (class_1299<? extends class_1309>) type, living, new LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper() {
                        @Override
                        public <E extends class_1309> void register(class_3887<E, ? extends class_583<E>> feature) {
                            living.method_4046((class_3887) feature);
                        }
                    }, context);
        }
        return renderer;
    }

    /** getLight: full brightness */
    public <E extends class_1297> int method_23839(E entity, float tickDelta) {
        return 15728880;
    }

    /** render: the entity's renderer draws it at the offset from the camera. */
    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_897<? super E> renderer = method_3953(entity);
        if (renderer == null) return;
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        renderer.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();
    }
}
