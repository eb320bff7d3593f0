// Stand-in for the game mod's limited handled screen: a screen over a screen handler and the player's inventory.
package dev.doctor4t.wathe.client.gui.screen.ingame;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public abstract class LimitedHandledScreen<T extends class_1703> extends class_437 {
    /** handler */
    protected final T handler;
    /** playerInventory */
    protected final class_1661 playerInventory;

    protected LimitedHandledScreen(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.handler = handler;
        this.playerInventory = inventory;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }
}
