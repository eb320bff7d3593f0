// Stand-in for Minecraft's DataComponentTypes (intermediary class_9334): the data components the code names.
package net.minecraft;

public final class class_9334 {
    /** MAX_STACK_SIZE */
    public static final class_9331<Integer> field_50071 = register("max_stack_size", class_9135.field_49675);
    /** LORE */
    public static final class_9331<class_9290> field_49632 = register("lore", class_9290.field_49341);

    private class_9334() {
    }

    private static <T> class_9331<T> register(String path, class_9139<? super class_9129, T> packetCodec) {
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60655("minecraft", path),
                class_9331.<T>method_57873().method_57882(packetCodec).method_57880());
    }
}
