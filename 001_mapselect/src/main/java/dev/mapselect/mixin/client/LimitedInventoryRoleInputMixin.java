/*
 * Routes mouse clicks on the limited inventory screen to role overlays before the screen's own
 * click handling. When the screen object implements DoomsayerInventoryInput, PelicanInventoryInput
 * or CopycatInventoryInput, the matching handler is tried, and a true result ends the click with a
 * true return. When no handler claims the click, the original method runs as usual.
 */
package dev.mapselect.mixin.client;

import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedHandledScreen;
import dev.mapselect.client.role.copycat.CopycatInventoryInput;
import dev.mapselect.client.role.doomsayer.DoomsayerInventoryInput;
import dev.mapselect.client.role.pelican.PelicanInventoryInput;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LimitedHandledScreen.class, remap = false)
public abstract class LimitedInventoryRoleInputMixin {
    @Inject(
            method = {"method_25402", "method_25402(DDI)Z"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    @Dynamic("Wathe uses an intermediary Minecraft method name in production jars.")
    private void gexpress$handleRoleOverlayClick(double mouseX,
                                                 double mouseY,
                                                 int button,
                                                 CallbackInfoReturnable<Boolean> cir) {
        // Doomsayer is asked first and returns at once; pelican and copycat sit in one if/else
        // chain, so copycat is asked only when the pelican interface is absent or its handler
        // returns false.
        if ((Object) this instanceof DoomsayerInventoryInput doomsayer
                && doomsayer.gexpress$handleDoomsayerMouse(mouseX, mouseY, button)) {
            cir.setReturnValue(true);
            return;
        }
        if ((Object) this instanceof PelicanInventoryInput pelican
                && pelican.gexpress$handlePelicanMouse(mouseX, mouseY, button)) {
            cir.setReturnValue(true);
        } else if ((Object) this instanceof CopycatInventoryInput copycat
                && copycat.gexpress$handleCopycatMouse(mouseX, mouseY, button)) {
            cir.setReturnValue(true);
        }
    }
}
