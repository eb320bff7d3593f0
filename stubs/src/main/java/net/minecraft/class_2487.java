// Stand-in for Minecraft's NbtCompound (intermediary class_2487): named byte (booleans), int, long, double, string,
// compound and list tags.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_2487 implements class_2520 {
    final Map<String, Object> entries = new LinkedHashMap<>();

    /** putInt */
    public void method_10569(String key, int value) {
        entries.put(key, value);
    }

    /** putBoolean, kept as a byte */
    public void method_10556(String key, boolean value) {
        entries.put(key, (byte) (value ? 1 : 0));
    }

    /** getBoolean: false when the key is missing or not a byte. */
    public boolean method_10577(String key) {
        return entries.get(key) instanceof Byte value && value != 0;
    }

    /** getInt: 0 when the key is missing or not an int. */
    public int method_10550(String key) {
        return entries.get(key) instanceof Integer value ? value : 0;
    }

    /** putLong */
    public void method_10544(String key, long value) {
        entries.put(key, value);
    }

    /** getLong: 0 when the key is missing or not a long. */
    public long method_10537(String key) {
        return entries.get(key) instanceof Long value ? value : 0;
    }

    /** putDouble */
    public void method_10549(String key, double value) {
        entries.put(key, value);
    }

    /** getDouble: 0 when the key is missing or not a double. */
    public double method_10574(String key) {
        return entries.get(key) instanceof Double value ? value : 0;
    }

    /** getCompound: empty when the key holds none. */
    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** getKeys */
    public Set<String> method_10541() {
        return entries.keySet();
    }

    /** contains */
    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** putString */
    public void method_10582(String key, String value) {
        entries.put(key, value);
    }

    /** put: a compound or a list */
    public void method_10566(String key, class_2520 element) {
        entries.put(key, element);
    }

    /** getList: the list of that element type, empty when the key holds none. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list
                && list.stream().allMatch(element -> type == field_33260 && element instanceof class_2487)) {
            return list;
        }
        return new class_2499();
    }

    /** getString: empty when the key is missing or not a string. */
    public String method_10558(String key) {
        return entries.get(key) instanceof String value ? value : "";
    }

    /** copy: a deep copy. */
    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((key, value) -> copy.entries.put(key, copyOf(value)));
        return copy;
    }

    private static Object copyOf(Object value) {
        if (value instanceof class_2487 nested) return nested.method_10553();
        if (value instanceof class_2499 list) {
            class_2499 copy = new class_2499();
            list.forEach(element -> copy.add((class_2520) copyOf(element)));
            return copy;
        }
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2487 compound && compound.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
