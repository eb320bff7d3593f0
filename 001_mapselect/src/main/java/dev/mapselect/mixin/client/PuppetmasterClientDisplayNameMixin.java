/*
 * Makes a player's display name show another player's name when a client role state maps this
 * player's UUID to a replacement. The puppetmaster, skincrawler and trickster states are asked in
 * that order, and the first non-null answer wins. The replacement is searched among the client
 * world's players. If found, its GexpressPermissions display name is returned and the original
 * method is skipped.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.client.role.harlequin.ClientTricksterState;
import dev.mapselect.client.role.puppetmaster.ClientPuppetmasterState;
import dev.mapselect.client.role.skincrawler.ClientSkincrawlerState;
import dev.mapselect.permissions.GexpressPermissions;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PuppetmasterClientDisplayNameMixin {

    @Inject(method = "method_5476", at = @At("HEAD"), cancellable = true)
    private void gexpress$puppetmasterDisplayName(CallbackInfoReturnable<class_2561> cir) {
        class_1657 self = (class_1657) (Object) this;
        UUID replacementId = ClientPuppetmasterState.replacementFor(self.method_5667());
        if (replacementId == null) replacementId = ClientSkincrawlerState.replacementFor(self.method_5667());
        if (replacementId == null) replacementId = ClientTricksterState.replacementFor(self.method_5667());
        // No replacement, no world for this player, or a replacement not loaded on the client all
        // leave the normal name in place.
        if (replacementId == null || self.method_37908() == null) return;

        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) return;

        for (class_1657 player : client.field_1687.method_18456()) {
            if (replacementId.equals(player.method_5667())) {
                cir.setReturnValue(GexpressPermissions.displayName(player));
                return;
            }
        }
    }
}
