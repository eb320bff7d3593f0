/*
 * Draws a C4 item on a player model when the player carries C4 or when
 * ClientModelAttachmentPreview supplies a preview preset. A preview preset takes priority over the
 * stored preset index. It also keeps the item drawn when the entity's method_5767 check would
 * otherwise skip it.
 */
package dev.mapselect.client.render;

import dev.mapselect.config.GexpressConfig;
import dev.mapselect.registry.MapSelectItems;
import dev.mapselect.role.bombspecialist.C4BackComponent;
import dev.mapselect.role.bombspecialist.C4PlacementPreset;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_811;
import net.minecraft.class_918;

public class C4BackFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
	/**
	 * One stack is kept and reused for every render call.
	 */
	private final class_1799 c4Stack = new class_1799(MapSelectItems.C4);

	public C4BackFeatureRenderer(class_3883<class_742, class_591<class_742>> context) {
		super(context);
	}

	@Override
	public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
		boolean hasC4 = C4BackComponent.hasC4(entity);
		C4PlacementPreset previewPreset = ClientModelAttachmentPreview.c4Preset(entity);
		if (entity.method_5767() && previewPreset == null) {
			return;
		}
		if (!hasC4 && previewPreset == null) {
			return;
		}

		// The push/pop pair keeps the part and preset transforms from leaking into later
		// rendering. The field_3391 part transform comes first so preset offsets are relative to
		// that part.
		matrices.method_22903();
		this.method_17165().field_3391.method_22703(matrices);
		// Without a preview, the entity's stored preset index picks a preset from GexpressConfig.
		C4PlacementPreset preset = previewPreset != null ? previewPreset : GexpressConfig.getC4PlacementPreset(C4BackComponent.getPresetIndex(entity));
		C4ModelTransforms.applyPlacement(matrices, preset);

		class_310 client = class_310.method_1551();
		class_918 itemRenderer = client.method_1480();
		itemRenderer.method_23178(c4Stack, class_811.field_4319, light, class_4608.field_21444, matrices, vertexConsumers, client.field_1687, 0);
		matrices.method_22909();
	}
}
