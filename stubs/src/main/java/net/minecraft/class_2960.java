// Stand-in for Minecraft's Identifier (intermediary class_2960): a namespace and a path.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Identifier.of(namespace, path); throws when either part holds a character ids may not use. */
    public static class_2960 method_60655(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            // This stub throws a plain IllegalArgumentException, unlike Minecraft, which throws
            // InvalidIdentifierException for a bad character.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    /** Identifier.ofVanilla: in the minecraft namespace. */
    public static class_2960 method_60656(String path) {
        return method_60655("minecraft", path);
    }

    /** Identifier.of("namespace:path"); a missing namespace means minecraft. */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        // A colon at index 0 gives an empty namespace in this stub, unlike Minecraft, which reads
        // ":path" as the minecraft namespace.
        return colon < 0 ? method_60655("minecraft", id) : method_60655(id.substring(0, colon), id.substring(colon + 1));
    }

    /** Identifier.tryParse: null instead of an exception. */
    @Nullable
    public static class_2960 method_12829(String id) {
        try {
            return method_60654(id);
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    private static boolean valid(String part, boolean path) {
        if (part.isEmpty() && path) return false;
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || path && c == '/';
            if (!ok) return false;
        }
        return true;
    }

    public String method_12836() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
