// Stand-in for Minecraft's BlockEntityUpdateS2CPacket (intermediary class_2622): a block entity's client data.
package net.minecraft;

public final class class_2622 implements class_2596<class_2602> {
    private final class_2338 pos;
    private final class_2591<?> type;
    private final class_2487 nbt;

    private class_2622(class_2338 pos, class_2591<?> type, class_2487 nbt) {
        this.pos = pos;
        this.type = type;
        this.nbt = nbt;
    }

    /** create */
    public static class_2622 method_38585(class_2586 blockEntity) {
        // Passes null registries, where Minecraft uses the registry manager of the block entity's
        // world.
        return new class_2622(blockEntity.method_11016(), blockEntity.method_11017(), blockEntity.method_16887(null));
    }
}
