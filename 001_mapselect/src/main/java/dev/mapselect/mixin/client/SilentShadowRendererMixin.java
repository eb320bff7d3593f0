/*
 * Restyles shadowed players during living-entity rendering. Their render layer is rebuilt from
 * their texture, their name label is suppressed, and the model draw's colour argument becomes the
 * shadow colour. Other class_742 players get their colour from the painter state instead. The
 * colour hook receives only an int, so the entity being drawn is stored in a thread-local at the
 * start of method_4054 and removed at its return.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.painter.ClientPainterState;
import dev.mapselect.client.role.silent.ClientSilentShadowState;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_897;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class SilentShadowRendererMixin<T extends class_1309> {
	/**
	 * Holds the entity of the method_4054 call in progress. get() gives null outside such a call,
	 * and the colour hook then keeps the original value.
	 */
	@Unique
	private static final ThreadLocal<class_1309> GEXPRESS_RENDERING_ENTITY = new ThreadLocal<>();

	@Inject(method = "method_4054", at = @At("HEAD"))
	private void gexpress$trackShadowEntity(T entity, float yaw, float tickDelta, class_4587 matrices,
			class_4597 vertexConsumers, int light, CallbackInfo ci) {
		// Set at HEAD so that it is in place before the model draw call that the colour hook
		// intercepts later in the same method.
		GEXPRESS_RENDERING_ENTITY.set(entity);
	}

	@Inject(method = "method_4054", at = @At("RETURN"))
	private void gexpress$clearShadowEntity(T entity, float yaw, float tickDelta, class_4587 matrices,
			class_4597 vertexConsumers, int light, CallbackInfo ci) {
		// Removed at RETURN, so the next entity rendered on this thread never sees a stale value.
		GEXPRESS_RENDERING_ENTITY.remove();
	}

	@Inject(method = "method_24302", at = @At("HEAD"), cancellable = true)
	private void gexpress$shadowRenderLayer(T entity, boolean showBody, boolean translucent, boolean showOutline,
			CallbackInfoReturnable<class_1921> cir) {
		// Only shadowed class_1657 entities are affected. Every other entity keeps the layer the
		// original method would choose.
		if (entity instanceof class_1657 && ClientSilentShadowState.isShadowed(entity)) {
			class_897<? super T> renderer = (class_897<? super T>) (Object) this;
			// The layer is built from the renderer's own texture for this entity, and the original
			// layer choice is skipped.
			cir.setReturnValue(class_1921.method_23580(renderer.method_3931(entity)));
		}
	}

	@Inject(method = "method_4055", at = @At("HEAD"), cancellable = true)
	private void gexpress$hideShadowLabel(T entity, CallbackInfoReturnable<Boolean> cir) {
		// Returning false at HEAD skips the original label decision, so a shadowed player never
		// shows a name label.
		if (entity instanceof class_1657 && ClientSilentShadowState.isShadowed(entity)) {
			cir.setReturnValue(false);
		}
	}

	/**
	 * Rewrites the fifth argument (index 4) of the model's method_2828 draw call, the last of its
	 * three int parameters.
	 */
	@ModifyArg(
			method = "method_4054",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/class_583;method_2828(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;III)V"
			),
			index = 4
	)
	private int gexpress$shadowColor(int originalColor) {
		class_1309 entity = GEXPRESS_RENDERING_ENTITY.get();
		// This is checked before the painter check, so a shadowed player always gets the shadow
		// colour and never a painter colour.
		if (entity instanceof class_1657 && ClientSilentShadowState.isShadowed(entity)) {
			return ClientSilentShadowState.shadowColor();
		}
		// Any non-shadowed class_742 player takes the painter state's colour, with the original
		// colour passed along to it.
		if (entity instanceof class_742 player) {
			return ClientPainterState.playerColor(player, originalColor);
		}
		return originalColor;
	}
}
