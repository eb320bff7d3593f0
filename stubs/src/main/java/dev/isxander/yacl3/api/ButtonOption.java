// Stand-in for YACL's ButtonOption: an option that runs an action when pressed. The action's first argument is the
// YACL screen, which the stand-in does not have, so it is an Object.
package dev.isxander.yacl3.api;

import java.util.function.BiConsumer;

public interface ButtonOption extends Option<BiConsumer<Object, ButtonOption>> {
    BiConsumer<Object, ButtonOption> action();
}
