package dev.mapselect.mixin.client;

import cat.rezelyn.watheextended.client.screen.GuidebookScreen;

import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Draws the Gexpress icon next to the right-hand title of the guidebook
 * for entries whose id starts with "gexpress:".
 */
@Mixin(value = GuidebookScreen.class, remap = false)
public abstract class GuidebookGexpressIconMixin {
	@Unique
	private static final class_2960 GEXPRESS$ICON =
			class_2960.method_60655("gexpress", "textures/gui/gexpress_mini.png");

	@Shadow private String selectedId;
	@Shadow private String selectedEntryId;

	/**
	 * require = 0 lets loading continue if the target method is absent.
	 */
	@Inject(
			method = "renderRightTitle",
			at = @At("HEAD"),
			require = 0
	)
	private void gexpress$renderEntryIcon(
			class_332 context,
			int x,
			int y,
			int width,
			CallbackInfoReturnable<Integer> cir
	) {
		// The entry id takes precedence over the selected id.
		String id = selectedEntryId != null ? selectedEntryId : selectedId;
		if (id == null || !id.startsWith("gexpress:")) return;

		int iconSize = 8;
		// The icon width plus a 4 px gap: x = 100 gives 88, so the icon ends 4 px before the
		// title.
		int baseX = x - (iconSize + 4);
		int baseY = y + 2;

		// Draw the 8x8 icon to the left of the title
		context.method_25293(GEXPRESS$ICON, baseX, baseY, iconSize, iconSize, 0f, 0f, iconSize, iconSize, iconSize, iconSize);
	}
}
