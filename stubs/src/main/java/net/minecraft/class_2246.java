// Stand-in for Minecraft's Blocks (intermediary class_2246): the blocks this stand-in world is made of.
package net.minecraft;

public final class class_2246 {
    /** AIR */
    public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637().method_9634().method_42327().method_51371()));
    /** STONE */
    public static final class_2248 field_10340 = register("stone", new class_2248(class_4970.class_2251.method_9637().method_9632(1.5F)));

    /** FURNACE */
    public static final class_2248 field_10181 = register("furnace", new class_2248(class_4970.class_2251.method_9637().method_9632(3.5F)));
    /** one of the blast furnace and the smoker, which the code names beside the furnace */
    public static final class_2248 field_16333 = register("blast_furnace", new class_2248(class_4970.class_2251.method_9637().method_9632(3.5F)));
    /** the other of the blast furnace and the smoker */
    public static final class_2248 field_16334 = register("smoker", new class_2248(class_4970.class_2251.method_9637().method_9632(3.5F)));

    private class_2246() {
    }

    private static class_2248 register(String path, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", path), block);
    }

    /** Loading this class registers its blocks. */
    static void bootstrap() {
    }
}
