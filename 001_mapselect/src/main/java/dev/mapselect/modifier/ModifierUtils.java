package dev.mapselect.modifier;

import net.minecraft.class_1657;
import net.minecraft.class_2960;

import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.modifiers.Modifier;

/**
 * A player's modifiers, as the role loader's world component keeps them. A world without that
 * component holds no modifiers and takes none.
 */
public final class ModifierUtils {
    private ModifierUtils() {
    }

    public static boolean has(class_1657 player, class_2960 modifierId) {
        WorldModifierComponent modifiers = modifiers(player);
        return modifiers != null && modifierId != null
                && modifiers.getModifiers(player.method_5667()).stream().anyMatch(modifier -> modifierId.equals(modifier.identifier()));
    }

    /**
     * True only when the player did not carry the modifier and now does.
     */
    public static boolean addIfMissing(class_1657 player, Modifier modifier) {
        WorldModifierComponent modifiers = modifiers(player);
        if (modifiers == null || modifier == null || modifiers.isModifier(player, modifier)) return false;
        modifiers.addModifier(player, modifier);
        return true;
    }

    /**
     * Hands the modifier to the component without checking first, so the component decides what
     * a second copy means.
     */
    public static void addEvenIfPresent(class_1657 player, Modifier modifier) {
        WorldModifierComponent modifiers = modifiers(player);
        if (modifiers != null && modifier != null) modifiers.addModifier(player, modifier);
    }

    public static void removeIfPresent(class_1657 player, Modifier modifier) {
        WorldModifierComponent modifiers = modifiers(player);
        if (modifiers != null && modifier != null && modifiers.isModifier(player, modifier)) {
            modifiers.removeModifier(player, modifier);
        }
    }

    private static WorldModifierComponent modifiers(class_1657 player) {
        return player == null || player.method_37908() == null ? null : WorldModifierComponent.KEY.getNullable(player.method_37908());
    }
}
