// Stand-in for Minecraft's RegistryEntry (intermediary class_6880): a registered value.
package net.minecraft;

public interface class_6880<T> {
    /** of: a direct entry. */
    static <T> class_6880<T> method_40223(T value) {
        return () -> value;
    }

    /** value */
    T comp_349();
}
