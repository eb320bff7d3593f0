// Stand-in for the role loader's Modifier: a trait a player may carry through a round, beside their role.
package org.agmas.harpymodloader.modifiers;

import net.minecraft.class_2960;

public class Modifier {
    private final class_2960 identifier;

    public Modifier(class_2960 identifier) {
        this.identifier = identifier;
    }

    public class_2960 identifier() {
        return identifier;
    }

    @Override
    public String toString() {
        return "Modifier[" + identifier + "]";
    }
}
