/*
 * Creates the add-on's five modifiers under the gexpress namespace and hands each to the role
 * loader as the class loads. Only Muted and Tall keep their Modifier objects; the other three are
 * known by their public ids.
 */
package dev.mapselect.registry;

import net.minecraft.class_2960;

import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.agmas.harpymodloader.modifiers.Modifier;

/**
 * The add-on's modifiers, registered with the role loader's modifier list.
 */
public final class MapSelectModifiers {
    public static final class_2960 TALL_ID = id("tall");
    public static final class_2960 PARANOID_ID = id("paranoid");
    public static final class_2960 PEST_CONTROL_ID = id("pest_control");
    public static final class_2960 THIRSTY_ID = id("thirsty");

    /**
     * Muted has no id constant, so other code reads its id back through MUTED.identifier().
     */
    public static final Modifier MUTED = HMLModifiers.registerModifier(new Modifier(id("muted")));
    public static final Modifier TALL = HMLModifiers.registerModifier(new Modifier(TALL_ID));

    static {
        // The field initialisers above run first, so Muted and Tall are registered before these
        // three.
        HMLModifiers.registerModifier(new Modifier(PARANOID_ID));
        HMLModifiers.registerModifier(new Modifier(PEST_CONTROL_ID));
        HMLModifiers.registerModifier(new Modifier(THIRSTY_ID));
    }

    private MapSelectModifiers() {
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("gexpress", path);
    }

    /**
     * Loading this class registers its modifiers.
     */
    public static void register() {
    }
}
