// Stand-in for Minecraft's NbtCompound (intermediary class_2487): named int, string and compound tags.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2487 {
    final Map<String, Object> entries = new LinkedHashMap<>();

    /** putInt */
    public void method_10569(String key, int value) {
        entries.put(key, value);
    }

    /** putString */
    public void method_10582(String key, String value) {
        entries.put(key, value);
    }

    /** getString: empty when the key is missing or not a string. */
    public String method_10558(String key) {
        return entries.get(key) instanceof String value ? value : "";
    }

    /** copy: a deep copy. */
    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((key, value) -> copy.entries.put(key, value instanceof class_2487 nested ? nested.method_10553() : value));
        return copy;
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
