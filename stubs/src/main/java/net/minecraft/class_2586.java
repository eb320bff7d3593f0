// Stand-in for Minecraft's BlockEntity (intermediary class_2586): data kept at a block, saved as NBT. The stand-in's
// base also keeps the data it was read from and writes it back, so a block entity of a kind it does not know still
// hands back its client data.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_2586 {
    private final class_2591<?> type;
    /** world */
    @Nullable
    protected class_1937 field_11863;
    /** pos */
    protected final class_2338 field_11867;
    private class_2680 cachedState;
    private class_2487 data = new class_2487();

    protected class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }

    /** getType */
    public class_2591<?> method_11017() {
        return type;
    }

    /** getPos */
    public class_2338 method_11016() {
        return field_11867;
    }

    /** getWorld */
    @Nullable
    public class_1937 method_10997() {
        return field_11863;
    }

    /** setWorld */
    public void method_31662(class_1937 world) {
        this.field_11863 = world;
    }

    /** getCachedState */
    public class_2680 method_11010() {
        return cachedState;
    }

    void cachedState(class_2680 state) {
        this.cachedState = state;
    }

    /** markDirty: the stand-in keeps worlds in memory, so there is nothing to save later. */
    public void method_5431() {
    }

    /** readNbt */
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        data = nbt.method_10553();
    }

    /** writeNbt */
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        class_2487 kept = data.method_10553();
        for (String key : kept.method_10541()) nbt.entries.put(key, kept.entries.get(key));
    }

    /** read */
    public final void method_58690(class_2487 nbt, class_7225.class_7874 registries) {
        method_11014(nbt, registries);
    }

    /** createNbt */
    public final class_2487 method_38244(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        method_11007(nbt, registries);
        return nbt;
    }

    /** toUpdatePacket: none unless the block entity makes one. */
    @Nullable
    public class_2596<class_2602> method_38235() {
        return null;
    }

    /** toInitialChunkDataNbt: in the stand-in, what the block entity saves. */
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return method_38244(registries);
    }

    /** writeIdToNbt */
    public static void method_38238(class_2487 nbt, class_2591<?> type) {
        class_2960 id = class_7923.field_41181.method_10221(type);
        if (id == null) {
            throw new IllegalStateException(type + " is missing a mapping! This is a bug!");
        }
        nbt.method_10582("id", id.toString());
    }

    /** createFromNbt: null when the id names no registered type. */
    @Nullable
    public static class_2586 method_11005(class_2338 pos, class_2680 state, class_2487 nbt, class_7225.class_7874 registries) {
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        class_2591<?> type = id == null ? null : class_7923.field_41181.method_10223(id);
        if (type == null) {
            return null;
        }
        class_2586 blockEntity = type.instantiate(pos, state);
        blockEntity.method_58690(nbt, registries);
        return blockEntity;
    }
}
