// Stand-in for YACL's Option: one setting of a config screen, with a pending value that applyValue commits.
package dev.isxander.yacl3.api;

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
}
