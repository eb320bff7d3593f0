// Stand-in for the game mod's ornament shape: where on a block's face an ornament sits, and how many ornament items
// it is made of.
package dev.doctor4t.wathe.block.property;

import java.util.Locale;

import net.minecraft.class_3542;

public enum OrnamentShape implements class_3542 {
    CENTER,
    TOP,
    BOTTOM,
    LEFT,
    RIGHT;

    public int getCount() {
        return 1;
    }

    @Override
    public String method_15434() {
        return name().toLowerCase(Locale.ROOT);
    }
}
