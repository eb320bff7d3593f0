// Stand-in for the game mod's sprint stamina of a player: the ticks of sprint left.
package dev.doctor4t.wathe.cca;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;

/**
 * Holds stamina only in memory: both NBT methods are empty, so it is not saved.
 */
public class PlayerStaminaComponent implements Component {
    public static final ComponentKey<PlayerStaminaComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("wathe", "stamina"), PlayerStaminaComponent.class);

    private float stamina;

    public PlayerStaminaComponent(class_1657 player) {
    }

    public float getStamina() {
        return stamina;
    }

    public void setStamina(float stamina) {
        this.stamina = stamina;
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
    }
}
