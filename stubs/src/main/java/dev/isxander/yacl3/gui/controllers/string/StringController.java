// Stand-in for YACL's StringController: a text option, edited as it is; any text is valid input.
package dev.isxander.yacl3.gui.controllers.string;

import dev.isxander.yacl3.api.Option;

import net.minecraft.class_2561;

public class StringController implements IStringController<String> {
    private final Option<String> option;

    public StringController(Option<String> option) {
        this.option = option;
    }

    @Override
    public String getString() {
        return option.pendingValue();
    }

    @Override
    public void setFromString(String value) {
        option.requestSet(value);
    }

    @Override
    public boolean isInputValid(String value) {
        return true;
    }

    @Override
    public class_2561 formatValue() {
        return class_2561.method_43470(option.pendingValue());
    }
}
