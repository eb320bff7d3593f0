/*
 * Makes translucent sovereign players render see-through during living-entity rendering. Their
 * layer is rebuilt from their texture, and the colour passed to the model draw is adjusted.
 * Feature layers are skipped for them, and the label is hidden for both translucent and fully
 * invisible players. A thread-local set at the start of method_4054 and removed at its return
 * tells the colour hook, which only receives an int, whether the current entity is translucent.
 */
package dev.mapselect.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.mapselect.client.role.sovereign.ClientSovereignOfAdumbrationState;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_583;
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
public abstract class SovereignPlayerRendererMixin<T extends class_1309> {
	/**
	 * Set only when the current entity is translucent, so a null value means leave the colour
	 * unchanged.
	 */
	@Unique
	private static final ThreadLocal<class_1309> GEXPRESS_SOVEREIGN_RENDER_ENTITY = new ThreadLocal<>();

	@Inject(method = "method_4054", at = @At("HEAD"))
	private void gexpress$trackSovereignRender(T entity, float yaw, float tickDelta, class_4587 matrices,
			class_4597 vertexConsumers, int light, CallbackInfo ci) {
		// Unlike the other hooks, this check does not require a player. The colour change
		// therefore follows isTranslucent alone.
		if (ClientSovereignOfAdumbrationState.isTranslucent(entity)) {
			GEXPRESS_SOVEREIGN_RENDER_ENTITY.set(entity);
		}
	}

	@Inject(method = "method_4054", at = @At("RETURN"))
	private void gexpress$clearSovereignRender(T entity, float yaw, float tickDelta, class_4587 matrices,
			class_4597 vertexConsumers, int light, CallbackInfo ci) {
		// Removed on every return, whether or not it was set, so no value carries over to the next
		// render on this thread.
		GEXPRESS_SOVEREIGN_RENDER_ENTITY.remove();
	}

	@Inject(method = "method_24302", at = @At("HEAD"), cancellable = true)
	private void gexpress$useSovereignTranslucentLayer(T entity, boolean showBody, boolean translucent,
			boolean showOutline, CallbackInfoReturnable<class_1921> cir) {
		// Non-players, and players who are not translucent, keep the layer the original method
		// picks.
		if (!(entity instanceof class_1657) || !ClientSovereignOfAdumbrationState.isTranslucent(entity)) {
			return;
		}
		class_897<? super T> renderer = (class_897<? super T>) (Object) this;
		class_2960 texture = renderer.method_3931(entity);
		// Returning at HEAD replaces the original layer choice with one built from the same
		// texture the renderer uses for this entity.
		cir.setReturnValue(class_1921.method_23580(texture));
	}

	@Inject(method = "method_4055", at = @At("HEAD"), cancellable = true)
	private void gexpress$hideSovereignLabel(T entity, CallbackInfoReturnable<Boolean> cir) {
		// Both fully invisible and translucent players lose their label. A player who is neither
		// keeps the original decision.
		if (entity instanceof class_1657
				&& (ClientSovereignOfAdumbrationState.isFullyInvisible(entity)
				|| ClientSovereignOfAdumbrationState.isTranslucent(entity))) {
			cir.setReturnValue(false);
		}
	}

	@ModifyArg(
			method = "method_4054",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/class_583;method_2828(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;III)V"
			),
			index = 4
	)
	private int gexpress$makeSovereignTranslucent(int originalColor) {
		// Rewrites the fifth argument (index 4) of the model's method_2828 call through
		// translucentColor, which receives the original value.
		return GEXPRESS_SOVEREIGN_RENDER_ENTITY.get() == null
				? originalColor
				: ClientSovereignOfAdumbrationState.translucentColor(originalColor);
	}

	/**
	 * Wraps every method_4199 feature-render call inside method_4054, so each feature can be
	 * skipped or passed through one by one.
	 */
	@WrapOperation(
			method = "method_4054",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/class_3887;method_4199(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_1297;FFFFFF)V"
			)
	)
	private <M extends class_583<T>, X extends class_1297> void gexpress$hideOpaqueSovereignFeatures(class_3887<T, M> feature,
			class_4587 matrices, class_4597 vertexConsumers, int light, X entity, float limbAngle,
			float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch,
			Operation<Void> original) {
		// Returning without calling original drops that feature for a translucent player, so only
		// the translucent model body is drawn.
		if (entity instanceof class_1657 && ClientSovereignOfAdumbrationState.isTranslucent(entity)) {
			return;
		}
		// Every other entity has the call forwarded with its arguments unchanged and in the same
		// order.
		original.call(feature, matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta,
				animationProgress, headYaw, headPitch);
	}
}
