/*
 * Hides the vanilla joined and left chat broadcasts while ServerAccessManager says join/leave
 * messages should be suppressed for this server, except for players allowed to join when closed.
 * The join and removal methods are wrapped at HEAD and RETURN to remember which player is being
 * processed. The broadcast hook, which receives only the message, uses the translation key to pick
 * that remembered player. The exemption therefore works only when the broadcast happens during one
 * of those wrapped calls.
 */
package dev.mapselect.mixin;

import dev.mapselect.server.ServerAccessManager;

import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_8792;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3324.class)
public abstract class ServerAccessJoinLeaveMessageMixin {
	@Shadow
	@Final
	private MinecraftServer field_14360;

	/**
	 * Set only for the duration of the join method. The RETURN hook clears it only when it still
	 * refers to the same player.
	 */
	@Unique
	private class_3222 gexpress$joiningPlayer;

	@Unique
	private class_3222 gexpress$leavingPlayer;

	@Inject(method = "method_14570", at = @At("HEAD"))
	private void gexpress$captureJoiningPlayer(class_2535 connection, class_3222 player, class_8792 clientData, CallbackInfo ci) {
		this.gexpress$joiningPlayer = player;
	}

	@Inject(method = "method_14570", at = @At("RETURN"))
	private void gexpress$clearJoiningPlayer(class_2535 connection, class_3222 player, class_8792 clientData, CallbackInfo ci) {
		if (this.gexpress$joiningPlayer == player) {
			this.gexpress$joiningPlayer = null;
		}
	}

	@Inject(method = "method_14611", at = @At("HEAD"))
	private void gexpress$captureLeavingPlayer(class_3222 player, CallbackInfo ci) {
		this.gexpress$leavingPlayer = player;
	}

	@Inject(method = "method_14611", at = @At("RETURN"))
	private void gexpress$clearLeavingPlayer(class_3222 player, CallbackInfo ci) {
		if (this.gexpress$leavingPlayer == player) {
			this.gexpress$leavingPlayer = null;
		}
	}

	@Inject(method = "method_43514", at = @At("HEAD"), cancellable = true)
	private void gexpress$suppressClosedJoinLeaveMessages(class_2561 message, boolean overlay, CallbackInfo ci) {
		// Action-bar (overlay) messages are never touched, and nothing is suppressed unless the
		// access manager says so.
		if (overlay || !ServerAccessManager.shouldSuppressJoinLeaveMessages(this.field_14360)) {
			return;
		}

		// Only translatable messages carry a key to inspect, so literal messages and null pass
		// through.
		if (message != null && message.method_10851() instanceof class_2588 translatable) {
			String key = translatable.method_11022();
			class_3222 announcedPlayer = gexpress$announcedPlayer(key);
			// An exempt player's announcement still goes out. When the remembered field is null,
			// as for a broadcast outside the wrapped calls, the message is suppressed by its key
			// alone.
			if (announcedPlayer != null && ServerAccessManager.canJoinWhenClosed(announcedPlayer)) {
				return;
			}
			if (gexpress$isJoinLeaveMessage(key)) {
				ci.cancel();
			}
		}
	}

	@Unique
	private class_3222 gexpress$announcedPlayer(String key) {
		// The left key maps to the leaving player, and both joined keys map to the joining player.
		// Any other key yields null.
		if ("multiplayer.player.left".equals(key)) {
			return this.gexpress$leavingPlayer;
		}
		if ("multiplayer.player.joined".equals(key) || "multiplayer.player.joined.renamed".equals(key)) {
			return this.gexpress$joiningPlayer;
		}
		return null;
	}

	@Unique
	private boolean gexpress$isJoinLeaveMessage(String key) {
		return "multiplayer.player.joined".equals(key)
			|| "multiplayer.player.joined.renamed".equals(key)
			|| "multiplayer.player.left".equals(key);
	}
}
