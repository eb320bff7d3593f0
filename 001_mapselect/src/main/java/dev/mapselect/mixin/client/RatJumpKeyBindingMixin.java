package dev.mapselect.mixin.client;

import dev.doctor4t.wathe.client.WatheClient;
import dev.mapselect.client.role.rat.ClientRatState;

import java.lang.reflect.Field;

import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * For a living, survival-mode local rat, the jump key's pressed state is
 * replaced by the rat's own jump decision, unless the player is stunned by
 * the Kins effect component.
 */
@Mixin(value = class_304.class, priority = 5000)
public abstract class RatJumpKeyBindingMixin {
	/**
	 * Namespace and path of the component looked up in the registry on every stun check; a null
	 * key from the registry turns the check off.
	 */
	@Unique
	private static final class_2960 GEXPRESS_KINS_EFFECT =
			class_2960.method_60655("kinswathe", "effect");

	@Unique
	private static Field gexpress$stunTicksField;

	@Unique
	private static boolean gexpress$lookedUpStunField;

	/**
	 * Both injections run at RETURN and only override the result when every condition in
	 * gexpress$unlockRatJump holds; otherwise the key's own result stands.
	 */
	@Inject(method = "method_1436", at = @At("RETURN"), cancellable = true)
	private void gexpress$unlockRatJumpWasPressed(CallbackInfoReturnable<Boolean> cir) {
		gexpress$unlockRatJump(cir);
	}

	@Inject(method = "method_1434", at = @At("RETURN"), cancellable = true)
	private void gexpress$unlockRatJumpIsPressed(CallbackInfoReturnable<Boolean> cir) {
		gexpress$unlockRatJump(cir);
	}

	@Unique
	private void gexpress$unlockRatJump(CallbackInfoReturnable<Boolean> cir) {
		class_310 client = class_310.method_1551();
		// Every key binding passes through here; the identity check limits the override to the
		// binding in field_1903. A missing client, player or options keeps the original result.
		if (client == null || client.field_1724 == null || client.field_1690 == null
				|| (Object) this != client.field_1690.field_1903
				|| !ClientRatState.isLocalRat(client)
				|| ClientRatState.isPlayingDead()
				|| !WatheClient.isPlayerAliveAndInSurvival()) {
			return;
		}
		if (gexpress$isKinsStunned(client)) {
			// While stunned, keep the key's normal result.
			return;
		}

		// The rat decision is fed the raw pressed flag read through the accessor.
		cir.setReturnValue(ClientRatState.allowLocalJump(client, ((KeyBindingAccessor) this).gexpress$pressed()));
	}

	/**
	 * Reads the public {@code stunTicks} field of the optional Kins effect
	 * component by reflection; the lookup is done once and any failure
	 * disables the check.
	 */
	@Unique
	private static boolean gexpress$isKinsStunned(class_310 client) {
		try {
			ComponentKey<?> key = ComponentRegistry.get(GEXPRESS_KINS_EFFECT);
			if (key == null || client.field_1724 == null) {
				return false;
			}

			Object component = key.get(client.field_1724);
			if (component == null) {
				return false;
			}
			// Resolved once from the first component's class and cached for all later calls.
			if (!gexpress$lookedUpStunField) {
				gexpress$stunTicksField = component.getClass().getField("stunTicks");
				gexpress$stunTicksField.trySetAccessible();
				gexpress$lookedUpStunField = true;
			}
			return gexpress$stunTicksField != null && gexpress$stunTicksField.getInt(component) > 0;
		} catch (Throwable ignored) {
			gexpress$lookedUpStunField = true;
			gexpress$stunTicksField = null;
			return false;
		}
	}
}
