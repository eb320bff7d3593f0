// Stand-in for YACL's Controller: how an option's value is shown and edited.
package dev.isxander.yacl3.api;

import net.minecraft.class_2561;

public interface Controller<T> {
    class_2561 formatValue();
}
