/*
 * Decides at the start of each entity render whether to skip it entirely. The vulture belly rule
 * comes first. After that, unless the twins feed is being drawn, a short-sighted distance cut-off
 * is measured from the viewing entity.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.modifier.shortsighted.ClientShortSightedState;
import dev.mapselect.client.role.pelican.ClientVultureState;
import dev.mapselect.client.role.twins.ClientTwinsFeedRenderer;
import dev.mapselect.config.GexpressConfig;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_898.class)
public abstract class ShortSightedEntityRenderMixin {
	@Inject(method = "method_3954", at = @At("HEAD"), cancellable = true)
	private <E extends class_1297> void gexpress$hideDistantEntities(E entity, double x, double y, double z, float yaw,
			float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
		class_310 client = class_310.method_1551();
		if (client == null || entity == null) {
			return;
		}
		// This check runs before the twins-feed exemption, so belly entities stay hidden even
		// while the feed is rendering.
		if (ClientVultureState.shouldHideBellyEntity(client, entity)) {
			ci.cancel();
			return;
		}
		// While the twins feed is drawn, short sight is not applied, and every entity renders
		// normally.
		if (ClientTwinsFeedRenderer.isRenderingFeed()) {
			return;
		}
		if (!ClientShortSightedState.isShortSighted()) {
			return;
		}

		// Prefers field_1719 and falls back to field_1724. Without either, nothing is hidden.
		class_1297 viewer = client.field_1719 != null ? client.field_1719 : client.field_1724;
		// The viewer itself is never hidden by its own short sight.
		if (viewer == null || entity == viewer) {
			return;
		}

		// Pad the range by half the entity's width so wide entities vanish at their edge.
		double range = GexpressConfig.getShortSightedEntityRange();
		double paddedRange = range + entity.method_17681() * 0.5D;
		// The squared distance is compared with the squared padded range, which avoids a square
		// root. Example: range 16 and width 0.6 give 16.3, so entities beyond about 265.69 squared
		// are skipped.
		if (viewer.method_5858(entity) > paddedRange * paddedRange) {
			ci.cancel();
		}
	}
}
