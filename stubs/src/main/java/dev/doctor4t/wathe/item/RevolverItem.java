// Stand-in for the game mod's revolver. The shot is the game mod's own and not part of what the stand-in runs: using
// it does what using a plain item does.
package dev.doctor4t.wathe.item;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public class RevolverItem extends class_1792 {
    public RevolverItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return super.method_7836(world, user, hand);
    }
}
