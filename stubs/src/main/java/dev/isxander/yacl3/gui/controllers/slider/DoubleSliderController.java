// Stand-in for YACL's DoubleSliderController: a number option between a minimum and a maximum, shown through its
// formatter.
package dev.isxander.yacl3.gui.controllers.slider;

import dev.isxander.yacl3.api.Option;

import java.util.function.Function;

import net.minecraft.class_2561;

public class DoubleSliderController implements ISliderController<Double> {
    private final Option<Double> option;
    private final double min;
    private final double max;
    private final Function<Double, class_2561> valueFormatter;

    /**
     * Takes no step interval, unlike YACL's constructor, which takes one between max and the
     * formatter.
     */
    public DoubleSliderController(Option<Double> option, double min, double max, Function<Double, class_2561> valueFormatter) {
        this.option = option;
        this.min = min;
        this.max = max;
        this.valueFormatter = valueFormatter;
    }

    @Override
    public double min() {
        return min;
    }

    @Override
    public double max() {
        return max;
    }

    @Override
    public double pendingValue() {
        return option.pendingValue();
    }

    @Override
    public void setPendingValue(double value) {
        option.requestSet(value);
    }

    @Override
    public class_2561 formatValue() {
        return valueFormatter.apply(option.pendingValue());
    }
}
