// Stand-in for the game mod's shop entry: an item its shop offers.
package dev.doctor4t.wathe.util;

import net.minecraft.class_1799;

public record ShopEntry(class_1799 stack) {
}
