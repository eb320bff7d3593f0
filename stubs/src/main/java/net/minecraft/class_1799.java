// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and the data components set on it
// (over the item's own). Saved as NBT with the id, the count and each component's packet-encoded bytes as hex.
package net.minecraft;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(null, 0);
    /** The list codec: a VarInt size, then per stack a VarInt count (0 for empty) and the item's id. */
    public static final class_9139<class_9129, List<class_1799>> field_49269 = class_9139.method_56438((stacks, buf) -> {
        buf.method_10804(stacks.size());
        for (class_1799 stack : stacks) {
            buf.method_10804(stack.method_7947());
            // Only each stack's count and item id are written, so components never travel through
            // this codec, unlike Minecraft, whose stack packet codec also carries each stack's
            // component changes.
            if (!stack.method_7960()) buf.method_10812(class_7923.field_41178.method_10221(stack.item));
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

    @Nullable
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(@Nullable class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    /** isEmpty */
    public boolean method_7960() {
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    /** getItem */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** isOf */
    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    /** getCount: 0 for an empty stack. */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** setCount */
    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    /** increment */
    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    /** decrement */
    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    /** getMaxCount */
    public int method_7914() {
        Integer max = method_57824(class_9334.field_50071);
        return max == null ? 1 : max;
    }

    /** get: the stack's value of the component, else the item's. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        if (components.containsKey(type)) return (T) components.get(type);
        return method_7960() ? null : item.defaultComponent(type);
    }

    /** set: returns the value it had. */
    @Nullable
    public <T> T method_57379(class_9331<? super T> type, @Nullable T value) {
        @SuppressWarnings("unchecked") T before = (T) method_57824(type);
        if (this != field_8037) components.put(type, value);
        return before;
    }

    /** remove: returns the value it had. */
    @Nullable
    public <T> T method_57381(class_9331<? extends T> type) {
        T before = method_57824(type);
        if (this != field_8037) components.put(type, null);
        return before;
    }

    /** copy */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** areItemsAndComponentsEqual */
    public static boolean method_31577(class_1799 first, class_1799 second) {
        return first.method_7909() == second.method_7909() && first.components.equals(second.components);
    }

    /** getName: the item's name. */
    public class_2561 method_7964() {
        // The name is always the item's translation key under "item.", unlike Minecraft, which
        // returns a custom name component first and uses the block's key for block items.
        return class_2561.method_43471("item." + Objects.toString(class_7923.field_41178.method_10221(method_7909())).replace(':', '.'));
    }

    /** encode */
    @SuppressWarnings("unchecked")
    public class_2520 method_57358(class_7225.class_7874 registries) {
        if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.method_10569("count", count);
        class_2487 saved = new class_2487();
        components.forEach((type, value) -> {
            class_9139<? super class_9129, Object> codec = (class_9139<? super class_9129, Object>) type.method_57876();
            // A removed component, held here as null, is not saved, so after a reload the item's
            // default shows again, unlike Minecraft, which saves removals; a component type with
            // no packet codec is also dropped.
            if (codec == null || value == null) return;
            class_9129 buf = new class_9129(Unpooled.buffer());
            codec.encode(buf, value);
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            saved.method_10582(class_7923.field_49658.method_10221(type).toString(), HexFormat.of().formatHex(bytes));
        });
        nbt.method_10566("components", saved);
        return nbt;
    }

    /** fromNbt: empty when the id names no item. */
    @SuppressWarnings("unchecked")
    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 nbt) {
        if (!(nbt instanceof class_2487 compound)) return Optional.empty();
        class_2960 id = class_2960.method_12829(compound.method_10558("id"));
        class_1792 item = id == null ? null : class_7923.field_41178.method_10223(id);
        if (item == null) return Optional.empty();
        class_1799 stack = new class_1799(item, compound.method_10545("count") ? compound.method_10550("count") : 1);
        class_2487 saved = compound.method_10562("components");
        for (String key : saved.method_10541()) {
            class_2960 typeId = class_2960.method_12829(key);
            class_9331<Object> type = typeId == null ? null : (class_9331<Object>) class_7923.field_49658.method_10223(typeId);
            if (type == null || type.method_57876() == null) continue;
            class_9129 buf = new class_9129(Unpooled.wrappedBuffer(HexFormat.of().parseHex(saved.method_10558(key))));
            stack.components.put(type, ((class_9139<? super class_9129, Object>) type.method_57876()).decode(buf));
        }
        return Optional.of(stack);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
