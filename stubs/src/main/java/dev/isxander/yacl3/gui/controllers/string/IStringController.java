// Stand-in for YACL's IStringController: a value edited as text.
package dev.isxander.yacl3.gui.controllers.string;

import dev.isxander.yacl3.api.Controller;

public interface IStringController<T> extends Controller<T> {
    String getString();

    void setFromString(String value);

    boolean isInputValid(String value);
}
