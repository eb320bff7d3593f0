/*
 * Changes client fog in two places of class_758. A wrap around method_24895 inside method_3210
 * takes the vanilla color, then either blends it toward a fixed dark color by
 * ClientSovereignOfAdumbrationState.darknessStrength, or replaces it with the MapWeatherComponent
 * fog color while the player is inside the play area. A TAIL inject on method_3211 for fog type
 * field_20946 then resets shader fog start and end, again letting the darkness state win over
 * sandstorm weather.
 */
package dev.mapselect.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.doctor4t.wathe.cca.MapVariablesWorldComponent;
import dev.mapselect.client.role.sovereign.ClientSovereignOfAdumbrationState;
import dev.mapselect.weather.MapWeatherComponent;
import dev.mapselect.weather.WeatherType;

import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_6491;
import net.minecraft.class_746;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_758.class, priority = 2000)
public abstract class BackgroundRendererFogMixin {

    @WrapOperation(
            method = "method_3210",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_6491;method_24895(Lnet/minecraft/class_243;Lnet/minecraft/class_6491$class_4859;)Lnet/minecraft/class_243;")
    )
    private static class_243 mapselect$overrideFogColor(
            class_243 pos,
            class_6491.class_4859 fetcher,
            Operation<class_243> original
    ) {
        // The original is called first so vanilla logic still runs, and its result is the fallback
        // for every early return below.
        class_243 vanillaColor = original.call(pos, fetcher);
        class_638 world = class_310.method_1551().field_1687;
        class_746 player = class_310.method_1551().field_1724;
        if (world == null || player == null) return vanillaColor;

        float strength = ClientSovereignOfAdumbrationState.darknessStrength();
        // Strengths at or under 0.001 count as off. The tint first moves from the darker triple
        // toward the brighter one by the lightning ray strength, then the vanilla color moves
        // toward that tint by strength.
        if (strength > 0.001F) {
            float flash = ClientSovereignOfAdumbrationState.lightningRayStrength(0.0F);
            class_243 nihilityFog = new class_243(0.012, 0.002, 0.038)
                    .method_35590(new class_243(0.34, 0.055, 0.56), flash);
            return vanillaColor.method_35590(nihilityFog, strength);
        }

        MapWeatherComponent comp = MapWeatherComponent.KEY.getNullable(world);
        // Reached only without darkness; weather fog needs hasFogOverride and a player position
        // inside a non-null play area.
        if (comp == null || !comp.hasFogOverride()) return vanillaColor;

        MapVariablesWorldComponent mapVars = MapVariablesWorldComponent.KEY.getNullable(world);
        if (mapVars == null) return vanillaColor;
        class_238 playArea = mapVars.getPlayArea();
        if (playArea == null || !playArea.method_1006(player.method_19538())) return vanillaColor;

        // Unpacks a 0xRRGGBB int into channels from 0 to 1 and ignores higher bits, fully
        // replacing the vanilla color; 0x804020 gives about 0.502, 0.251, 0.125.
        int color = comp.getFogColor();
        return new class_243(
                ((color >> 16) & 0xFF) / 255.0,
                ((color >> 8) & 0xFF) / 255.0,
                (color & 0xFF) / 255.0
        );
    }

    @Inject(method = "method_3211", at = @At("TAIL"))
    private static void mapselect$thickenSandstormFog(
            class_4184 camera,
            class_758.class_4596 fogType,
            float viewDistance,
            boolean thickFog,
            float tickDelta,
            CallbackInfo ci
    ) {
        // Every other fog type keeps whatever the original method set.
        if (fogType != class_758.class_4596.field_20946) return;

        class_638 world = class_310.method_1551().field_1687;
        class_746 player = class_310.method_1551().field_1724;
        if (world == null || player == null) return;

        float strength = ClientSovereignOfAdumbrationState.darknessStrength();
        if (strength > 0.001F) {
            // Darkness blends the fog start toward 2.5 and the fog end toward a value capped at
            // 34; with viewDistance 64, clearStart is 46.08 and voidEnd is 34. The return skips
            // the sandstorm path.
            float clearStart = Math.min(viewDistance * 0.72F, 72.0F);
            float voidEnd = Math.min(viewDistance, 34.0F);
            RenderSystem.setShaderFogStart(class_3532.method_16439(strength, clearStart, 2.5F));
            RenderSystem.setShaderFogEnd(class_3532.method_16439(strength, viewDistance, voidEnd));
            return;
        }

        MapWeatherComponent comp = MapWeatherComponent.KEY.getNullable(world);
        // Sandstorm fog applies only for SANDSTORM weather and only inside the play area, checked
        // the same way as the color override.
        if (comp == null || comp.getWeather() != WeatherType.SANDSTORM) return;

        MapVariablesWorldComponent mapVars = MapVariablesWorldComponent.KEY.getNullable(world);
        if (mapVars == null) return;
        class_238 playArea = mapVars.getPlayArea();
        if (playArea == null || !playArea.method_1006(player.method_19538())) return;

        // Start is fixed at 4; the end is 18 where method_8311 holds at the player's block
        // position and 18 + 0.65 × 40 = 44 elsewhere.
        float exposure = world.method_8311(player.method_24515()) ? 1.0F : 0.35F;
        float fogStart = 4.0F;
        float fogEnd = 18.0F + (1.0F - exposure) * 40.0F;
        RenderSystem.setShaderFogStart(fogStart);
        RenderSystem.setShaderFogEnd(fogEnd);
    }
}
