// Stand-in for YACL's LabelOption: a line of text among the options.
package dev.isxander.yacl3.api;

import net.minecraft.class_2561;

public interface LabelOption extends Option<class_2561> {
    class_2561 label();
}
