// Stand-in for Fabric API's Event: listeners in registration order behind one invoker.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Event<T> {
    private final Class<? super T> type;
    private final Function<T[], T> invokerFactory;
    private final List<T> listeners = new ArrayList<>();
    private T invoker;

    Event(Class<? super T> type, Function<T[], T> invokerFactory) {
        this.type = type;
        this.invokerFactory = invokerFactory;
        this.invoker = invokerFactory.apply(array());
    }

    public final T invoker() {
        return invoker;
    }

    /**
     * Accepts null, unlike Fabric API, which throws; and rebuilds the invoker without Fabric API's
     * lock.
     */
    public void register(T listener) {
        listeners.add(listener);
        invoker = invokerFactory.apply(array());
    }

    @SuppressWarnings("unchecked")
    private T[] array() {
        return listeners.toArray((T[]) Array.newInstance(type, listeners.size()));
    }
}
