// Stand-in for the game mod's per-player shop: the coins a player has to spend.
package dev.doctor4t.wathe.cca;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;

/**
 * Holds only a coin balance, set directly and saved under the balance key.
 */
public class PlayerShopComponent implements Component {
    public static final ComponentKey<PlayerShopComponent> KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("wathe", "shop"), PlayerShopComponent.class);

    public int balance;

    public PlayerShopComponent(class_1657 player) {
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        balance = tag.method_10550("balance");
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10569("balance", balance);
    }
}
