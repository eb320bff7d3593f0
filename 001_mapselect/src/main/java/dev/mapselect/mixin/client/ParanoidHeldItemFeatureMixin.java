/*
 * Changes the main-hand item that other entities appear to hold when the local player has the
 * paranoid modifier. Where method_17162 reads method_6047 from an entity other than the local
 * player and gets an empty stack, a new knife stack tagged with that entity's method_5845 as OWNER
 * is returned instead. Non-empty stacks, the local player's own stack, and viewers without the
 * modifier all get the real item.
 */
package dev.mapselect.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.doctor4t.wathe.index.WatheDataComponentTypes;
import dev.doctor4t.wathe.index.WatheItems;
import dev.mapselect.modifier.ModifierUtils;
import dev.mapselect.registry.MapSelectModifiers;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_989.class)
public abstract class ParanoidHeldItemFeatureMixin {
    @WrapOperation(
            method = "method_17162",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1309;method_6047()Lnet/minecraft/class_1799;"
            )
    )
    private class_1799 gexpress$renderParanoidHeldItem(class_1309 instance, Operation<class_1799> original, class_4587 matrices, class_4597 vertexConsumers, int light, class_1309 entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        // The real stack is read first so each early return passes it back unchanged.
        class_1799 stack = original.call(instance);
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || instance == client.field_1724 || !ModifierUtils.has(client.field_1724, MapSelectModifiers.PARANOID_ID)) {
            return stack;
        }
        if (!stack.method_7960()) {
            return stack;
        }
        // A new knife stack is built on each call and only returned for rendering; nothing is
        // written back to the entity.
        class_1799 fake = WatheItems.KNIFE.method_7854();
        fake.method_57379(WatheDataComponentTypes.OWNER, instance.method_5845());
        return fake;
    }
}
