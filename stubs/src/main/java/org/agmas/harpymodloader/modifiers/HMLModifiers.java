// Stand-in for the role loader's modifiers: the list every modifier is registered into, in order.
package org.agmas.harpymodloader.modifiers;

import java.util.ArrayList;
import java.util.List;

public final class HMLModifiers {
    public static final List<Modifier> MODIFIERS = new ArrayList<>();

    private HMLModifiers() {
    }

    /** Adds the modifier to the list; an id registered twice is refused. */
    public static Modifier registerModifier(Modifier modifier) {
        if (MODIFIERS.stream().anyMatch(known -> known.identifier().equals(modifier.identifier()))) {
            throw new IllegalArgumentException("Modifier " + modifier.identifier() + " is already registered");
        }
        MODIFIERS.add(modifier);
        return modifier;
    }
}
