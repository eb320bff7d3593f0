// Stand-in for Minecraft's LivingEntityRenderer (intermediary class_922): draws a living entity as its model in its
// render layer, then its features. The renderer is not rebuilt, so what it draws goes nowhere.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    /** model */
    protected M field_4737;
    /** features */
    protected final List<class_3887<T, M>> field_4738 = new ArrayList<>();

    public class_922(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context);
        this.field_4737 = model;
        this.field_4673 = shadowRadius;
    }

    @Override
    public M method_4038() {
        return field_4737;
    }

    /** addFeature */
    protected final boolean method_4046(class_3887<T, M> feature) {
        return field_4738.add(feature);
    }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /** render: the model in its layer, white, then each feature. */
    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_1921 layer = method_24302(entity, !entity.method_5767(), false, false);
        if (layer != null) {
            field_4737.method_2828(matrices, vertexConsumers.getBuffer(layer), light, class_4608.field_21444, 0xFFFFFFFF);
        }
        for (class_3887<T, M> feature : field_4738) {
            feature.method_4199(matrices, vertexConsumers, light, entity, 0.0F, 0.0F, tickDelta, entity.field_6012 + tickDelta,
                    entity.method_5791(), entity.method_36455());
        }
        if (method_4055(entity)) {
            super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        }
    }

    /** getRenderLayer: none for an entity not shown. */
    @Nullable
    protected class_1921 method_24302(T entity, boolean showBody, boolean translucent, boolean showOutline) {
        return showBody ? class_1921.method_23578(method_3931(entity)) : null;
    }

    /** hasLabel */
    protected boolean method_4055(T entity) {
        return !entity.method_5767();
    }
}
