/*
 * Takes over the small door's use handling when the player holds a keycard in the main hand. On
 * the client it returns field_5812 at once. On the server, a player allowed to assign links the
 * door to the card's label and tier. Any other player gets a locked sound and a refusal whenever
 * the door has a key name. Non-keycard use, non-server players, other door types, blasted or
 * jammed doors, and doors without a key name all fall through to the door's normal handling.
 */
package dev.mapselect.mixin;

import dev.doctor4t.wathe.block.SmallDoorBlock;
import dev.doctor4t.wathe.block_entity.DoorBlockEntity;
import dev.doctor4t.wathe.block_entity.SmallDoorBlockEntity;
import dev.doctor4t.wathe.index.WatheSounds;
import dev.mapselect.item.KeycardItem;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SmallDoorBlock.class, remap = false)
public abstract class SmallDoorKeycardMixin {
	@Inject(method = "method_55766", at = @At("HEAD"), cancellable = true, remap = false)
	private void gexpress$handleKeycard(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit, CallbackInfoReturnable<class_1269> cir) {
		class_1799 stack = player.method_6047();
		if (!KeycardItem.isKeycard(stack)) {
			return;
		}

		// The client side returns field_5812 immediately, so the door's own client logic is
		// skipped and all effects come from the server branch.
		if (world.field_9236) {
			cir.setReturnValue(class_1269.field_5812);
			return;
		}
		if (!(player instanceof class_3222 serverPlayer)) {
			return;
		}

		DoorBlockEntity door = KeycardItem.findDoor(world, pos);
		if (!(door instanceof SmallDoorBlockEntity smallDoor)) {
			return;
		}

		// Assigning consumes the click whatever the outcome: a blank label sends an action-bar
		// error, a null tier does nothing, and both still return field_21466.
		if (KeycardItem.canAssign(serverPlayer)) {
			String keyName = KeycardItem.keyName(stack);
			KeycardItem.Tier tier = KeycardItem.tier(stack);
			if (keyName.isBlank()) {
				serverPlayer.method_7353(class_2561.method_43470("This keycard has no access label.").method_27692(class_124.field_1061), true);
			} else if (tier != null) {
				KeycardItem.assignDoorForLink(serverPlayer, world, door, keyName, tier);
			}
			cir.setReturnValue(class_1269.field_21466);
			return;
		}

		if (door.isBlasted() || door.isJammed()) {
			return;
		}

		// The door's key name is sanitized before the blank test. A door with no usable key name
		// keeps its normal handling even for a keycard holder.
		String keyName = KeycardItem.sanitizeKeyName(door.getKeyName());
		if (keyName.isBlank()) {
			return;
		}

		// No label comparison happens in this branch, so every such keycard use is declined and
		// consumed. The sound plays at the block's top centre, pos + (0.5, 1.0, 0.5), with no
		// player excluded.
		world.method_43128(null, pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, WatheSounds.BLOCK_DOOR_LOCKED, class_3419.field_15245, 1.0f, 1.0f);
		serverPlayer.method_7353(class_2561.method_43470("Keycard declined").method_27692(class_124.field_1061), true);
		cir.setReturnValue(class_1269.field_21466);
	}
}
