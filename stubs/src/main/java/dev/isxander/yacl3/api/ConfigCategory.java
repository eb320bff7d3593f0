// Stand-in for YACL's ConfigCategory: a named page of option groups.
package dev.isxander.yacl3.api;

import java.util.List;

import net.minecraft.class_2561;

public interface ConfigCategory {
    class_2561 name();

    List<OptionGroup> groups();

    class_2561 tooltip();
}
