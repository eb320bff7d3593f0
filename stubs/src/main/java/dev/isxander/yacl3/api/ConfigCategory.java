// Stand-in for YACL's ConfigCategory: a named page of option groups. of(...) makes one as plain data.
package dev.isxander.yacl3.api;

import java.util.List;

import net.minecraft.class_2561;

public interface ConfigCategory {
    class_2561 name();

    List<OptionGroup> groups();

    class_2561 tooltip();

    static ConfigCategory of(class_2561 name, class_2561 tooltip, List<OptionGroup> groups) {
        record Plain(class_2561 name, class_2561 tooltip, List<OptionGroup> groups) implements ConfigCategory {
        }
        return new Plain(name, tooltip, List.copyOf(groups));
    }
}
