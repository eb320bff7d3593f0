// Stand-in for YACL's ISliderController: a number between a minimum and a maximum.
package dev.isxander.yacl3.gui.controllers.slider;

import dev.isxander.yacl3.api.Controller;

public interface ISliderController<T extends Number> extends Controller<T> {
    double min();

    double max();

    double pendingValue();

    void setPendingValue(double value);
}
