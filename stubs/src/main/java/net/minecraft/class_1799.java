// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item and a count.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(null, 0);
    /** The list codec: a VarInt size, then per stack a VarInt count (0 for empty) and the item's id. */
    public static final class_9139<class_9129, List<class_1799>> field_49269 = class_9139.method_56438((stacks, buf) -> {
        buf.method_10804(stacks.size());
        for (class_1799 stack : stacks) {
            buf.method_10804(stack.count);
            if (stack.count > 0) buf.method_10812(class_7923.field_41178.method_10221(stack.item));
        }
    }, buf -> {
        int size = buf.method_10816();
        List<class_1799> stacks = new ArrayList<>(Math.min(size, 65536));
        for (int i = 0; i < size; i++) {
            int count = buf.method_10816();
            if (count <= 0) {
                stacks.add(field_8037);
                continue;
            }
            class_2960 id = buf.method_10810();
            class_1792 item = class_7923.field_41178.method_10223(id);
            if (item == null) throw new IllegalArgumentException("Unknown item " + id);
            stacks.add(new class_1799(item, count));
        }
        return stacks;
    });

    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = item == null ? 0 : count;
    }
}
