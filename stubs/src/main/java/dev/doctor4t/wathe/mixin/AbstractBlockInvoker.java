// Stand-in for the game mod's accessor mixin on AbstractBlock (class_4970): calls a block's own use methods, which
// the game keeps protected. The stand-in's AbstractBlock implements it itself, as the applied mixin makes every
// block do, so it carries no mixin annotations.
package dev.doctor4t.wathe.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_9062;

public interface AbstractBlockInvoker {
    class_1269 wathe$invokeOnUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit);

    class_9062 wathe$invokeOnUseWithItem(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit);
}
