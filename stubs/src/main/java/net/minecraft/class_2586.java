// Stand-in for Minecraft's BlockEntity (intermediary class_2586). The stand-in keeps the data it was read
// from and hands it back as its client data.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_2586 {
    private final class_2591<?> type;
    private final class_2338 pos;
    private class_2487 data = new class_2487();

    protected class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.pos = pos;
    }

    /** getType */
    public class_2591<?> method_11017() {
        return type;
    }

    /** toInitialChunkDataNbt */
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return data.method_10553();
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
        blockEntity.data = nbt.method_10553();
        return blockEntity;
    }

    class_2338 pos() {
        return pos;
    }
}
