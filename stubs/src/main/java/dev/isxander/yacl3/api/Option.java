// Stand-in for YACL's Option: one setting of a config screen, with a pending value that applyValue commits. of(...)
// makes one as plain data, bound to the setting by a getter and a setter; its controller is made from it.
package dev.isxander.yacl3.api;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;

public interface Option<T> {
    class_2561 name();

    OptionDescription description();

    Controller<T> controller();

    /** Whether the option can be changed now. */
    boolean available();

    /** The value shown, not yet applied. */
    T pendingValue();

    void requestSet(T value);

    /** Commits the pending value; whether it changed anything. */
    boolean applyValue();

    /** An option that starts from getter's value and hands a changed pending value to setter when applied. */
    static <T> Option<T> of(class_2561 name, OptionDescription description, boolean available, Supplier<T> getter,
                            Consumer<T> setter, Function<Option<T>, Controller<T>> controller) {
        final class Bound implements Option<T> {
            private final Controller<T> made = controller.apply(this);
            private T pending = getter.get();

            @Override
            public class_2561 name() {
                return name;
            }

            @Override
            public OptionDescription description() {
                return description;
            }

            @Override
            public Controller<T> controller() {
                return made;
            }

            @Override
            public boolean available() {
                return available;
            }

            @Override
            public T pendingValue() {
                return pending;
            }

            @Override
            public void requestSet(T value) {
                pending = value;
            }

            @Override
            public boolean applyValue() {
                if (Objects.equals(pending, getter.get())) return false;
                setter.accept(pending);
                return true;
            }
        }
        return new Bound();
    }
}
