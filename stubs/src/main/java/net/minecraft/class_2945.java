// Stand-in for Minecraft's DataTracker (intermediary class_2945) and its Builder (class_9222): the values of an
// entity that its clients are kept up to date with, each under the tracked data (class_2940) registered for it.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class class_2945 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<class_2940<?>, Object> values;

    private class_2945(Map<class_2940<?>, Object> values) {
        this.values = values;
    }

    /** registerData */
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        return new class_2940<>(NEXT_ID.getAndIncrement(), handler);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) {
        if (!values.containsKey(data)) throw new IllegalArgumentException("Data " + data + " is not tracked by this entity");
        return (T) values.get(data);
    }

    /** set */
    public <T> void method_12778(class_2940<T> data, T value) {
        if (!values.containsKey(data)) throw new IllegalArgumentException("Data " + data + " is not tracked by this entity");
        values.put(data, value);
    }

    /** Builder */
    public static final class class_9222 {
        private final Map<class_2940<?>, Object> values = new HashMap<>();

        /** add: the data with its first value. */
        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            if (values.putIfAbsent(data, value) != null) throw new IllegalArgumentException("Duplicate tracked data " + data);
            return this;
        }

        /** build */
        public class_2945 method_56914() {
            return new class_2945(values);
        }
    }
}
