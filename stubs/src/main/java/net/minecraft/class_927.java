// Stand-in for Minecraft's MobEntityRenderer (intermediary class_927): a living entity renderer for mobs.
package net.minecraft;

public abstract class class_927<T extends class_1308, M extends class_583<T>> extends class_922<T, M> {
    public class_927(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    @Override
    protected boolean method_4055(T entity) {
        return method_4071(entity);
    }

    /** hasLabel: a mob shows its name only when it has one. */
    protected boolean method_4071(T entity) {
        return false;
    }
}
