package dev.mapselect.mixin;

import dev.doctor4t.wathe.api.GameMode;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.role.doomsayer.DoomsayerManager;
import dev.mapselect.role.rat.RatManager;

import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The round's murder tick: while a Rat or a Doomsayer is alive, once the clock has ticked, their
 * managers pay the passive money and end the round (their own win, or the clock running out), in
 * place of the game's own check for a winning side.
 */
@Mixin(value = GameMode.class, remap = false)
public abstract class NeutralRoleMurderTickMixin {
    @Inject(method = "tickServerGameLoop", at = @At(value = "INVOKE",
            target = "Ldev/doctor4t/wathe/cca/GameTimeComponent;tick()V", shift = At.Shift.AFTER), cancellable = true)
    private void gexpress$neutralRoleMurderTick(class_3218 world, GameWorldComponent game, CallbackInfo ci) {
        if (RatManager.handleMurderTick(world, game) || DoomsayerManager.handleMurderTick(world, game)) ci.cancel();
    }
}
