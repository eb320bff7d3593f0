/*
 * Adds a small "S" button to the root Glib menu that opens the skins and inventory screen through
 * a loading transition, and fades that button in with the menu's root controls. The button is
 * built at the end of method_25426 and stored in gexpress$skinsButton, and the updateRootControls
 * hook later sets its alpha and field_22763 from that same field. It starts at alpha 0 with
 * field_22763 false, so it stays inert until the alpha updates bring it up.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.screen.GexpressSkinsCategory;

import io.github.galrinia.glib.api.client.menu.GlibMenuScreen;
import io.github.galrinia.glib.api.client.ui.GlibButton;
import io.github.galrinia.glib.api.client.ui.GlibLoadingSurface;
import io.github.galrinia.glib.api.client.ui.GlibLoadingTransitionScreen;
import io.github.galrinia.glib.api.client.ui.GlibRect;

import net.minecraft.class_2561;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GlibMenuScreen.class, remap = false)
public abstract class GlibMenuSkinsButtonMixin extends class_437 {
    @Shadow @Final
    private boolean rootMenu;
    @Unique private GlibButton gexpress$skinsButton;

    protected GlibMenuSkinsButtonMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    @Dynamic("GlibMenuScreen is distributed with intermediary Minecraft method names.")
    private void gexpress$addSkinsAndInventoryButton(CallbackInfo ci) {
        // Only the root menu gets the button; on other menus the field stays null, and the alpha
        // hook checks for that.
        if (!rootMenu) {
            return;
        }

        GlibRect panel = ((GlibLoadingSurface) this).glibLoadingSurface();
        // The button is placed from the loading surface's panel as a 22 by 22 square, 110 px in
        // from the panel's right edge and 52 px up from its bottom; for a panel at x 40 with width
        // 300 its x is 230.
        gexpress$skinsButton = new GlibButton(
                panel.x() + panel.width() - 110,
                panel.y() + panel.height() - 52,
                22,
                22,
                class_2561.method_43470("S"),
                -0x2E9A,
                () -> {
                    // The current screen is captured once as origin and passed both to the
                    // transition and to the skins screen factory.
                    class_437 origin = (class_437) (Object) this;
                    GlibLoadingTransitionScreen.open(
                            origin,
                            "Loading skins & inventory...",
                            -0x2E9A,
                            () -> GexpressSkinsCategory.createGlibScreen(origin)
                    );
                });
        gexpress$skinsButton.method_47400(class_7919.method_47407(class_2561.method_43470("Skins & Inventory")));
        gexpress$skinsButton.setRenderAlpha(0.0f);
        gexpress$skinsButton.field_22763 = false;
        method_37063(gexpress$skinsButton);
    }

    @Inject(method = "updateRootControls", at = @At("TAIL"))
    private void gexpress$animateSkinsAndInventoryButton(float alpha, CallbackInfo ci) {
        if (gexpress$skinsButton == null) {
            return;
        }
        gexpress$skinsButton.setRenderAlpha(alpha);
        // field_22763 turns true only once alpha reaches 0.98, so it stays false for the whole
        // fade; alpha 0.97 gives false and 0.98 gives true.
        gexpress$skinsButton.field_22763 = alpha >= 0.98f;
    }
}
