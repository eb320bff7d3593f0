// Stand-in for YACL's ICyclingController: a controller that steps through a fixed number of values.
package dev.isxander.yacl3.gui.controllers.cycling;

import dev.isxander.yacl3.api.Controller;

public interface ICyclingController<T> extends Controller<T> {
    void setPendingValue(int ordinal);

    int getPendingValue();

    int getCycleLength();
}
