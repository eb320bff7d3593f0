// Stand-in for the game mod's inventory screen, with its shop: the player's inventory and the store widgets of what
// the shop offers. The stand-in's shop offers nothing of its own; other mods add their widgets.
package dev.doctor4t.wathe.client.gui.screen.ingame;

import dev.doctor4t.wathe.util.ShopEntry;

import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import net.minecraft.class_746;

public class LimitedInventoryScreen extends LimitedHandledScreen<class_1723> {
    public final class_746 player;

    public LimitedInventoryScreen(class_746 player) {
        super(player.field_7498, player.method_31548(), class_2561.method_43471("container.inventory"));
        this.player = player;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /** A shop entry on the screen, drawn as its item's name. */
    public static class StoreItemWidget extends class_339 {
        public final ShopEntry entry;

        public StoreItemWidget(LimitedInventoryScreen screen, int x, int y, ShopEntry entry, int index) {
            super(x, y, 16, 16, entry.stack().method_7964());
            this.entry = entry;
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            context.method_27535(class_310.method_1551().field_1772, method_25369(), method_46426(), method_46427(), 0xFFFFFFFF);
        }

        @Override
        protected void method_47399(class_6382 builder) {
            method_37021(builder);
        }
    }
}
