// Stand-in for YACL's OptionGroup: a named group of options in a category. of(...) makes one as plain data.
package dev.isxander.yacl3.api;

import java.util.List;

import net.minecraft.class_2561;

public interface OptionGroup {
    class_2561 name();

    OptionDescription description();

    List<? extends Option<?>> options();

    static OptionGroup of(class_2561 name, OptionDescription description, List<? extends Option<?>> options) {
        record Plain(class_2561 name, OptionDescription description, List<? extends Option<?>> options) implements OptionGroup {
        }
        return new Plain(name, description, List.copyOf(options));
    }
}
