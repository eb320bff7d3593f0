package io.github.galrinia.glib.mixin;

import net.minecraft.class_3222;
import net.minecraft.class_3324;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Lets the room runtime save a player's data at once, before it drops their return point.
 */
@Mixin(class_3324.class)
public interface PlayerManagerAccessor {
    @Invoker("method_14577")
    void glib$savePlayerData(class_3222 player);
}
