package dev.mapselect.game;

import dev.doctor4t.wathe.cca.PlayerStaminaComponent;

import net.minecraft.class_1657;

/**
 * A player's sprint stamina in the game mod, in ticks. A player without the stamina component has
 * none, and setting it does nothing.
 */
public final class WatheStaminaAccess {
    private WatheStaminaAccess() {
    }

    public static float get(class_1657 player) {
        PlayerStaminaComponent stamina = player == null ? null : PlayerStaminaComponent.KEY.getNullable(player);
        return stamina == null ? 0.0F : stamina.getStamina();
    }

    public static void set(class_1657 player, float stamina) {
        PlayerStaminaComponent component = player == null ? null : PlayerStaminaComponent.KEY.getNullable(player);
        if (component != null) component.setStamina(stamina);
    }
}
