// Stand-in for Minecraft's Blocks (intermediary class_2246): the blocks this stand-in world is made of.
package net.minecraft;

public final class class_2246 {
    /** AIR */
    public static final class_2248 field_10124 = register("air", new class_2248(false));
    /** STONE */
    public static final class_2248 field_10340 = register("stone", new class_2248(true));

    private class_2246() {
    }

    private static class_2248 register(String path, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", path), block);
    }

    /** Loading this class registers its blocks. */
    static void bootstrap() {
    }
}
