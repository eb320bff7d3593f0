/*
 * Hooks the mood component's completeTask so each finished train task is passed, with the
 * component's player, to AltruistManager.recordTask.
 */
package dev.mapselect.mixin;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.mapselect.role.altruist.AltruistManager;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A train task a player finishes goes to the feed of the Altruist who revived them.
 */
@Mixin(value = PlayerMoodComponent.class, remap = false)
public abstract class AltruistTaskFeedMixin {
    /**
     * The component's own player, read through the shadow so the hook knows whose task finished.
     */
    @Shadow
    @Final
    private class_1657 player;

    /**
     * Injected at HEAD without cancelling, so the record happens first and completeTask still runs
     * in full.
     */
    @Inject(method = "completeTask", at = @At("HEAD"))
    private void gexpress$recordTask(PlayerMoodComponent.TrainTask task, CallbackInfo ci) {
        AltruistManager.recordTask(this.player, task);
    }
}
