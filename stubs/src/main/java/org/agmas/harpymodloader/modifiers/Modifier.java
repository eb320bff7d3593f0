// Stand-in for the role loader's Modifier: a trait a player may carry through a round, beside their role.
package org.agmas.harpymodloader.modifiers;

import net.minecraft.class_2960;

public class Modifier {
    private final class_2960 identifier;
    private final int color;

    public Modifier(class_2960 identifier, int color) {
        this.identifier = identifier;
        this.color = color;
    }

    public class_2960 identifier() {
        return identifier;
    }

    public int color() {
        return color;
    }

    @Override
    public String toString() {
        return "Modifier[" + identifier + "]";
    }
}
