/*
 * Cancels incoming packets from a player who is locked by a role state: puppet-controlled, stashed
 * by the pelican, frozen by the time master, or playing dead as the rat. Each handler injects at
 * the head of one packet method of the mixed-in handler and cancels it when isLocked holds for the
 * handler's player, so the vanilla handling never runs. Command packets are first checked against
 * a set of private-message commands, which are refused for every player while a round is starting,
 * active or stopping. After that, locked players may run only the two exact pelican leave
 * commands. Custom payloads follow their own order of exceptions, so a few role payloads still get
 * through.
 */
package dev.mapselect.mixin;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.game.GexpressAbilityGuards;
import dev.mapselect.network.role.pelican.PelicanChatPopupDismissPayload;
import dev.mapselect.network.role.rat.RatPlayDeadPayload;
import dev.mapselect.role.pelican.PelicanManager;
import dev.mapselect.role.puppetmaster.PuppetmasterManager;
import dev.mapselect.role.rat.RatManager;
import dev.mapselect.role.timemaster.TimeMasterManager;

import java.util.Locale;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2811;
import net.minecraft.class_2813;
import net.minecraft.class_2817;
import net.minecraft.class_2820;
import net.minecraft.class_2824;
import net.minecraft.class_2838;
import net.minecraft.class_2840;
import net.minecraft.class_2846;
import net.minecraft.class_2848;
import net.minecraft.class_2855;
import net.minecraft.class_2863;
import net.minecraft.class_2868;
import net.minecraft.class_2873;
import net.minecraft.class_2879;
import net.minecraft.class_2885;
import net.minecraft.class_2886;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7472;
import net.minecraft.class_8875;
import net.minecraft.class_9449;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public abstract class PuppetmasterControlledActionsMixin {
	/**
	 * The player this handler serves, read by every injection below to decide whether to cancel.
	 */
	@Shadow
	public class_3222 field_14140;

	@Inject(method = "method_12066", at = @At("HEAD"), cancellable = true)
	private void gexpress$redirectPlayerAction(class_2846 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12046", at = @At("HEAD"), cancellable = true)
	private void gexpress$redirectInteractBlock(class_2885 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12065", at = @At("HEAD"), cancellable = true)
	private void gexpress$redirectInteractItem(class_2886 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12062", at = @At("HEAD"), cancellable = true)
	private void gexpress$redirectInteractEntity(class_2824 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12052", at = @At("HEAD"), cancellable = true)
	private void gexpress$redirectHandSwing(class_2879 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12056", at = @At("HEAD"), cancellable = true)
	private void gexpress$redirectHotbar(class_2868 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12076", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockClickSlot(class_2813 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12084", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockPickFromInventory(class_2838 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12070", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockCreativeInventory(class_2873 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12055", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockButtonClick(class_2811 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12061", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockCraftRequest(class_2840 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12045", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockClientCommand(class_2848 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_43667", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockCommandExecution(class_7472 packet, CallbackInfo ci) {
		// The private-message check runs first and applies to every player, locked or not. Only if
		// it passes does the lock check apply, which lets a locked player still run the two
		// pelican leave commands.
		if (shouldBlockPrivateMessage(this.field_14140, packet.comp_808())) {
			ci.cancel();
		} else if (isLocked(this.field_14140) && !isAllowedLockedCommand(packet.comp_808())) {
			ci.cancel();
		}
	}

	@Inject(method = "method_58580", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockSignedCommand(class_9449 packet, CallbackInfo ci) {
		// Same order as the unsigned command handler above, reading the command text from this
		// packet type.
		if (shouldBlockPrivateMessage(this.field_14140, packet.comp_2532())) {
			ci.cancel();
		} else if (isLocked(this.field_14140) && !isAllowedLockedCommand(packet.comp_2532())) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12053", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockBookUpdate(class_2820 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12060", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockRenameItem(class_2855 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_12080", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockMerchantTrade(class_2863 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_54436", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockSlotState(class_8875 packet, CallbackInfo ci) {
		if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_52392", at = @At("HEAD"), cancellable = true)
	private void gexpress$blockCustomPayload(class_2817 packet, CallbackInfo ci) {
		// The pelican popup dismiss payload returns before any check, so it is handled even for a
		// locked player or one the ability guard would block.
		if (packet.comp_1647() instanceof PelicanChatPopupDismissPayload) {
			return;
		}
		// The ability guard is checked before the rat exception, so a RatPlayDeadPayload that the
		// guard rejects is still cancelled.
		if (GexpressAbilityGuards.shouldBlockAbilityPayload(this.field_14140, packet.comp_1647())) {
			ci.cancel();
		} else if (packet.comp_1647() instanceof RatPlayDeadPayload) {
			return;
		} else if (isLocked(this.field_14140)) {
			ci.cancel();
		}
	}

	/**
	 * True when any one of the four role states holds. The movement mixin checks these same four
	 * plus being a puppet controller.
	 */
	private static boolean isLocked(class_3222 player) {
		return PuppetmasterManager.isControlled(player) || PelicanManager.isStashed(player) || TimeMasterManager.isFrozen(player) || RatManager.isPlayingDead(player);
	}

	/**
	 * Exact, case-sensitive comparison with no trimming or slash removal, unlike the
	 * private-message check. For example, "G pelican leave" is still blocked for a locked player.
	 */
	private static boolean isAllowedLockedCommand(String command) {
		return "g roles pelican leave".equals(command) || "g pelican leave".equals(command);
	}

	/**
	 * Returns true, after telling the player why, only while a round is in progress and the
	 * command's first word is a private-message command. A null player or command returns false.
	 */
	private static boolean shouldBlockPrivateMessage(class_3222 player, String command) {
		if (player == null || command == null || !isRoundInProgress(player)) {
			return false;
		}

		// Trims, then drops one leading slash, so "  /tell someone hi" becomes "tell someone hi".
		String normalized = command.trim();
		if (normalized.startsWith("/")) {
			normalized = normalized.substring(1);
		}

		// Keeps only the first whitespace-separated token, lowercased with Locale.ROOT so case
		// doesn't matter: "TELL x hi" yields "tell".
		String name = normalized.split("\\s+", 2)[0].toLowerCase(Locale.ROOT);
		if (!PRIVATE_MESSAGE_COMMANDS.contains(name)) {
			return false;
		}

		// The false argument sends the red notice to chat rather than to the action bar.
		player.method_7353(class_2561.method_43470("Private messages are disabled while a game is running.").method_27692(class_124.field_1061), false);
		return true;
	}

	/**
	 * A world without the game component counts as no round in progress.
	 */
	private static boolean isRoundInProgress(class_3222 player) {
		GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
		if (game == null) {
			return false;
		}
		GameWorldComponent.GameStatus status = game.getGameStatus();
		// STARTING and STOPPING count as well, so the ban covers the whole round and not only its
		// active phase.
		return status == GameWorldComponent.GameStatus.STARTING || status == GameWorldComponent.GameStatus.ACTIVE || status == GameWorldComponent.GameStatus.STOPPING;
	}

	/**
	 * Matched against the lowercased first token after slash removal. The namespaced entries catch
	 * commands typed with the minecraft: prefix.
	 */
	private static final Set<String> PRIVATE_MESSAGE_COMMANDS = Set.of(
		"msg", "message", "tell", "w", "whisper", "pm", "dm", "r", "reply", "teammsg", "tm",
		"minecraft:msg", "minecraft:message", "minecraft:tell", "minecraft:w", "minecraft:teammsg"
	);
}
