package dev.mapselect.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.doctor4t.wathe.index.WatheDataComponentTypes;
import dev.doctor4t.wathe.index.WatheItems;
import dev.mapselect.modifier.ModifierUtils;
import dev.mapselect.registry.MapSelectModifiers;

import net.minecraft.class_1007;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Client-side: while the local player has the paranoid modifier, every other player
 * with an empty main hand is rendered holding a knife. The fake stack carries that
 * player's UUID as owner. Items that are really held are shown unchanged.
 */
@Mixin(class_1007.class)
public abstract class ParanoidHeldItemMixin {

    @ModifyExpressionValue(
            method = "method_4210",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_742;method_5998(Lnet/minecraft/class_1268;)Lnet/minecraft/class_1799;")
    )
    private static class_1799 gexpress$paranoidAlwaysSeesItems(class_1799 original, class_742 player, class_1268 hand) {
        // The new stack is built on every call, so nothing is shared between players or frames.
        class_310 client = class_310.method_1551();
        // Only the main hand is replaced; other hands always keep their real stack.
        if (hand != class_1268.field_5808) return original;
        if (client == null || client.field_1724 == null) return original;
        // The local player's own model is never altered, only other players' models.
        if (player == null || player == client.field_1724) return original;
        if (!ModifierUtils.has(client.field_1724, MapSelectModifiers.PARANOID_ID)) return original;

        // Real held items pass through; only an empty main hand becomes a knife.
        if (!original.method_7960()) return original;

        // The owner is the rendered player's UUID, so each fake knife looks like it belongs to
        // whoever holds it.
        class_1799 fake = WatheItems.KNIFE.method_7854();
        fake.method_57379(WatheDataComponentTypes.OWNER, player.method_5845());
        return fake;
    }
}
