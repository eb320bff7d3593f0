// Stand-in for YACL's BooleanController: a true/false option, shown through its formatter.
package dev.isxander.yacl3.gui.controllers;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;

import java.util.function.Function;

import net.minecraft.class_2561;

/**
 * Formats only; YACL's controller also flips the value when clicked.
 */
public class BooleanController implements Controller<Boolean> {
    private final Option<Boolean> option;
    private final Function<Boolean, class_2561> valueFormatter;

    public BooleanController(Option<Boolean> option, Function<Boolean, class_2561> valueFormatter) {
        this.option = option;
        this.valueFormatter = valueFormatter;
    }

    @Override
    public class_2561 formatValue() {
        return valueFormatter.apply(option.pendingValue());
    }
}
