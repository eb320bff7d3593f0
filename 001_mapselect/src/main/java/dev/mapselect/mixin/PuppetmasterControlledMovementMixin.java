/*
 * Drops movement and player-input packets from a player who is puppet-controlled, is a puppet
 * controller, is stashed by the pelican, is frozen, or is playing dead. Both handlers cancel at
 * the head of the vanilla handler, so the server never applies that client's new position or
 * input. This adds the controller check that the actions mixin lacks, so a controller's movement
 * is blocked while its other actions are not.
 */
package dev.mapselect.mixin;

import dev.mapselect.role.pelican.PelicanManager;
import dev.mapselect.role.puppetmaster.PuppetmasterManager;
import dev.mapselect.role.rat.RatManager;
import dev.mapselect.role.timemaster.TimeMasterManager;

import net.minecraft.class_2828;
import net.minecraft.class_2851;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public abstract class PuppetmasterControlledMovementMixin {
	@Shadow
	public class_3222 field_14140;

	@Inject(method = "method_12063", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockControlledMovement(class_2828 packet, CallbackInfo ci) {
		// The same five-part condition appears in both handlers, so a change to one should be made
		// to the other.
		if (PuppetmasterManager.isControlled(this.field_14140) || PuppetmasterManager.isController(this.field_14140) || PelicanManager.isStashed(this.field_14140) || TimeMasterManager.isFrozen(this.field_14140) || RatManager.isPlayingDead(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12067", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockControlledInput(class_2851 packet, CallbackInfo ci) {
		if (PuppetmasterManager.isControlled(this.field_14140) || PuppetmasterManager.isController(this.field_14140) || PelicanManager.isStashed(this.field_14140) || TimeMasterManager.isFrozen(this.field_14140) || RatManager.isPlayingDead(this.field_14140)) {
			ci.cancel();
		}
	}
}
