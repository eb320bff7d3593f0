/*
 * Swaps in custom item models and fake-knife stacks during item rendering, and darkens knife-like
 * items and the revolver held by shadowed entities. The model hook and the stack-substitution hook
 * act at the head of their methods. The shadow tint uses a per-thread flag: it is set at the head
 * of each render call, read while that call's quads are emitted, and removed at its return.
 */
package dev.mapselect.mixin.client;

import dev.doctor4t.wathe.index.WatheItems;
import dev.mapselect.client.render.DevWeaponModels;
import dev.mapselect.client.role.silent.ClientSilentShadowState;

import java.util.List;

import net.minecraft.class_1087;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_763;
import net.minecraft.class_777;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_918.class)
public abstract class DevWeaponItemRendererMixin {
    @Unique
    private static final ThreadLocal<Boolean> GEXPRESS_SHADOW_WEAPON_RENDER = ThreadLocal.withInitial(() -> false);

    @Shadow
    public abstract class_763 method_4012();

    @Inject(method = "method_4019", at = @At("HEAD"), cancellable = true)
    private void gexpress$devWeaponModel(
        class_1799 stack,
        class_1937 world,
        class_1309 entity,
        int seed,
        CallbackInfoReturnable<class_1087> cir
    ) {
        // When resolve returns null the injection does nothing and the normal model lookup runs;
        // any non-null model becomes the method's result and skips that lookup.
        class_1087 model = DevWeaponModels.resolve(this.method_4012().method_3303(), stack, entity);
        if (model != null) {
            cir.setReturnValue(model);
        }
    }

    @Inject(method = "method_23177", at = @At("HEAD"), cancellable = true)
    private void gexpress$renderFakeKnifeWithRealSkin(
        class_1309 entity,
        class_1799 stack,
        class_811 renderMode,
        boolean leftHanded,
        class_4587 matrices,
        class_4597 vertexConsumers,
        class_1937 world,
        int light,
        int overlay,
        int seed,
        CallbackInfo ci
    ) {
        class_1799 renderStack = DevWeaponModels.fakeKnifeRenderStack(stack, entity);
        // Identity comparison: fakeKnifeRenderStack hands back the same instance when no
        // substitute applies, so rendering continues unchanged.
        if (renderStack == stack) {
            return;
        }
        // Re-render with the substituted stack, then skip the original render
        ((class_918) (Object) this).method_23177(entity, renderStack, renderMode, leftHanded, matrices, vertexConsumers, world, light, overlay, seed);
        // Cancelling at the head returns before the return hook runs, so the flag is cleared here
        // rather than left for the next render on this thread.
        GEXPRESS_SHADOW_WEAPON_RENDER.remove();
        ci.cancel();
    }

    @Inject(method = "method_23177", at = @At("HEAD"))
    private void gexpress$beginShadowWeaponRender(
        class_1309 entity,
        class_1799 stack,
        class_811 renderMode,
        boolean leftHanded,
        class_4587 matrices,
        class_4597 vertexConsumers,
        class_1937 world,
        int light,
        int overlay,
        int seed,
        CallbackInfo ci
    ) {
        // Decided once per render call, so every quad of the item gets the same treatment until
        // the return hook resets it.
        GEXPRESS_SHADOW_WEAPON_RENDER.set(shouldShadowWeapon(entity, stack));
    }

    @Inject(method = "method_23177", at = @At("RETURN"))
    private void gexpress$endShadowWeaponRender(
        class_1309 entity,
        class_1799 stack,
        class_811 renderMode,
        boolean leftHanded,
        class_4587 matrices,
        class_4597 vertexConsumers,
        class_1937 world,
        int light,
        int overlay,
        int seed,
        CallbackInfo ci
    ) {
        GEXPRESS_SHADOW_WEAPON_RENDER.remove();
    }

    @ModifyArgs(
        method = "method_23180",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_4588;method_22919(Lnet/minecraft/class_4587$class_4665;Lnet/minecraft/class_777;FFFFII)V"
        )
    )
    private void gexpress$shadowWeaponQuadColor(
        Args args,
        class_4587 matrices,
        class_4588 vertices,
        List<class_777> quads,
        class_1799 stack,
        int light,
        int overlay
    ) {
        if (!GEXPRESS_SHADOW_WEAPON_RENDER.get()) {
            return;
        }
        // Alpha comes from the top byte of the shadow colour, e.g. 0x80 gives 128 / 255, about
        // 0.50.
        float alpha = ((ClientSilentShadowState.shadowColor() >>> 24) & 0xFF) / 255.0F;
        // Arguments 2 to 5 are the four float parameters of the target call; the first three are
        // zeroed and the fourth takes the alpha.
        args.set(2, 0.0F);
        args.set(3, 0.0F);
        args.set(4, 0.0F);
        args.set(5, alpha);
    }

    @Unique
    private static boolean shouldShadowWeapon(class_1309 entity, class_1799 stack) {
        // A null entity or stack, or an empty stack, never triggers the tint.
        if (entity == null || stack == null || stack.method_7960()) return false;
        if (!ClientSilentShadowState.isShadowed(entity)) return false;
        return DevWeaponModels.isKnifeLike(stack) || stack.method_31574(WatheItems.REVOLVER);
    }
}
